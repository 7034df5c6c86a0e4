package calrotor.shared.core.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {

    private static final String UTF_8 = "UTF-8";

    private StringUtil()
    {
        throw new IllegalStateException("Should not happen");
    }

    /**
     * True for null, empty and whitespace-only strings.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }

    /**
     * Joins with exactly one "/" between dir and name. An empty dir gives name alone, so relative
     * (asset) paths stay relative; a trailing "/" on name is kept.
     */
    public static String joinDir(String dir, String name) {
        if (isBlank(dir)) {
            return name;
        }
        String head = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
        String tail = name.startsWith("/") ? name.substring(1) : name;
        return head + "/" + tail;
    }

    /**
     * Inserts an underscore only between a lowercase and an uppercase ASCII letter, then
     * lowercases: "userId" -> "user_id", "URLValue" -> "urlvalue", "item2Name" -> "item2name".
     */
    public static String toUnderscore(String s) {
        return s.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    }

    /**
     * Each underscore followed by a character is dropped and that character uppercased: "user_id"
     * -> "userId". Input passes through toUnderscore first, so camel input comes back unchanged:
     * "userId" -> "userId".
     */
    public static String toCamelCase(String s) {
        final String underscored = toUnderscore(s);
        Pattern pattern = Pattern.compile("_(.)");
        Matcher matcher = pattern.matcher(underscored);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Throws StringIndexOutOfBoundsException on an empty string.
     */
    public static String toPascalCase(String s) {
        final String camelCase = toCamelCase(s);
        return Character.toUpperCase(camelCase.charAt(0)) + camelCase.substring(1);
    }

    /**
     * "k=v&k2=v2" in the map's iteration order, names and values URL-encoded as UTF-8; a null
     * value gives "k=". No leading "?".
     */
    public static String toQueryString(Map<String, String> params) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return toQueryString(pairs);
    }

    /**
     * Like toQueryString(Map), keeping repeated names.
     */
    public static String toQueryString(List<Pair<String, String>> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Pair<String, String> param : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getLeft(), UTF_8)).append('=')
                        .append(URLEncoder.encode(nullToEmpty(param.getRight()), UTF_8));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * The decoded name/value pairs after the first "?" of route, in order and with repeats; a new,
     * mutable list, empty when route has no query.
     */
    public static List<Pair<String, String>> parseQueryParams(String route) throws UnsupportedEncodingException {
        List<Pair<String, String>> params = new ArrayList<>();
        int start = route.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String part : route.substring(start + 1).split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            params.add(new Pair<>(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8)));
        }
        return params;
    }

    /**
     * The query parameters of a (relative) route by name; of repeated names the last one wins.
     */
    public static Map<String, String> parseUniqueQueryParams(String route) throws UnsupportedEncodingException, MalformedURLException {
        Map<String, String> params = new LinkedHashMap<>();
        for (Pair<String, String> param : parseQueryParams(route)) {
            params.put(param.getLeft(), param.getRight());
        }
        return params;
    }
}
