/*
 * Checks how StringUtil converts names between cases and how it builds and parses query strings.
 * Building keeps the map's insertion order, and parsing keeps repeated keys in the order they
 * appear. A round trip gives back the original values, including reserved characters and non-ASCII
 * text.
 */
package calrotor.shared.core.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void caseConversions() {
        assertEquals("TextColor", StringUtil.toPascalCase("textColor"));
        // Upper-case words joined by underscores become a single Pascal-case word.
        assertEquals("ScaleAspectFill", StringUtil.toPascalCase("SCALE_ASPECT_FILL"));
        assertEquals("stations", StringUtil.toCamelCase("Stations"));
        assertEquals("userId", StringUtil.toCamelCase("user_id"));
    }

    @Test
    public void queryStringsEncodeInOrderAndParseBack() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        // A null value is written as "t=" with nothing after the sign and parses back as an empty
        // string.
        params.put("t", null);
        params.put("name", "a b&c=d");
        params.put("zh", "站");
        String query = StringUtil.toQueryString(params);
        // A space becomes "+", and "&" and "=" are percent-encoded so the value cannot split the
        // query; a non-ASCII character is written as its percent-encoded UTF-8 bytes.
        assertEquals("t=&name=a+b%26c%3Dd&zh=%E7%AB%99", query);

        // Only the part after "?" is parsed, and both "k" pairs are kept in order.
        List<Pair<String, String>> parsed = StringUtil.parseQueryParams("/route?k=1&k=2&" + query);
        assertEquals(Arrays.asList(new Pair<>("k", "1"), new Pair<>("k", "2"), new Pair<>("t", ""),
                new Pair<>("name", "a b&c=d"), new Pair<>("zh", "站")), parsed);
        // With a repeated key, the unique form keeps the last value.
        assertEquals("2", StringUtil.parseUniqueQueryParams("detail?k=1&k=2").get("k"));
        // A path without "?" yields an empty list.
        assertEquals(0, StringUtil.parseQueryParams("/route").size());
    }
}
