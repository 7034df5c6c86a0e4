/*
 * Parses one JSON text with DynamicValue.fromJson and reads it back through DynamicUtil to check
 * how each JSON kind is mapped. A string stays a String, an integral number becomes a Long and a
 * fractional number becomes a Double. A JSON null reads as null. An array becomes a DynamicList
 * whose elements can be objects or plain values.
 */
package calrotor.shared.core.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import com.eclipsesource.json.JsonValue;

import org.junit.Test;

public class DynamicValueTest {

    @Test
    public void jsonTextBecomesDynamicObjectsAndLists() {
        Object value = DynamicValue.fromJson(JsonValue.readFrom(
                "{\"name\": \"X\", \"count\": 3, \"ratio\": 1.5, \"none\": null, \"items\": [{\"id\": \"a\"}, \"b\"]}"));

        assertEquals("X", DynamicUtil.getProperty(value, "name"));
        assertEquals(3L, DynamicUtil.getProperty(value, "count"));
        assertEquals(1.5, DynamicUtil.getProperty(value, "ratio"));
        assertNull(DynamicUtil.getProperty(value, "none"));
        DynamicList items = (DynamicList) DynamicUtil.getProperty(value, "items");
        assertEquals(2, items.getLength());
        // The chain walks "items", then the index given as the string "0", then "id" on that
        // element, giving "a".
        assertEquals("a", DynamicUtil.getPropertyChain(value, new String[]{"items", "0", "id"}));
        assertEquals("b", items.get(1));
    }
}
