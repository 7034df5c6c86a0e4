/*
 * Compiles a route template into a regular expression and reads named segment values back out of
 * concrete routes.
 */
package calrotor.shared.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteMatcher {
    private Pattern mPattern;
    private List<String> mGroups = new ArrayList<String>();

    public RouteMatcher(String routeString) {
        // ":name" segments become capture groups; "\:" stays a literal colon
        Pattern groupPattern = Pattern.compile("(?<!\\\\):(\\w+)");
        // Example: "/user/:id/posts" becomes "/user/([^/]+)/posts" with group names ["id"]; all
        // other characters are used as regex exactly as written.
        String patternString = groupPattern.matcher(routeString).replaceAll("([^/]+)").replaceAll("\\\\:", ":");
        mPattern = Pattern.compile(patternString);

        Matcher matcher = groupPattern.matcher(routeString);
        while (matcher.find()) {
            mGroups.add(matcher.group(1));
        }
    }

    public boolean matches(String route) {
        // Only the text before the first '?' is tested, and the whole of that path must match.
        String path = route.split("\\?")[0];
        return mPattern.matcher(path).matches();
    }

    public Map<String, String> getRouteParams(String route) {
        Matcher matcher = mPattern.matcher(route.split("\\?")[0]);
        Map<String, String> params = new HashMap<>();

        if (matcher.matches()) {
            // Groups pair with names by position, and a route that does not match yields an empty
            // map. Example: "/user/7/posts?tab=a" gives {id=7}.
            for (int i = 1, count = matcher.groupCount(); i <= count; i++) {
                params.put(mGroups.get(i - 1), matcher.group(i));
            }
        }

        return params;
    }
}
