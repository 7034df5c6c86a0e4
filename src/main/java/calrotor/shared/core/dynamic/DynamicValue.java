/*
 * Converts a parsed JSON value into the dynamic model recursively. Arrays become DynamicList,
 * objects become DynamicObject, strings stay strings, null stays null, and numbers become Long or
 * Double.
 */
package calrotor.shared.core.dynamic;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public final class  DynamicValue
{
    public static Object fromJson(JsonValue json) {
        Object o;

        if (json.isNull()) {
            o = null;
        } else if (json.isArray()) {
            DynamicList list = new DynamicList();
            o = list;

            for (JsonValue value : json.asArray().values()) {
                list.add(fromJson(value));
            }
        } else if (json.isNumber()) {
            // The number's JSON text decides its type. "3" becomes Long 3, while "3.0" and "1e3"
            // contain a dot or an exponent and become Double 3.0 and 1000.0.
            String stringNumber = json.toString();
            if (stringNumber == null) {
                o = 0;
            } else if (stringNumber.contains(".") || stringNumber.contains("e") || stringNumber.contains("E")) {
                o = json.asDouble();
            } else {
                o = json.asLong();
            }
        } else if (json.isString()) {
            o = json.asString();
        } else if (json.isObject()) {
            DynamicObject obj = new DynamicObject();

            for (JsonObject.Member member : json.asObject()) {
                obj.setDynamicProperty(member.getName(), fromJson(member.getValue()));
            }

            o = obj;
        } else {
            // Any JSON kind not matched above throws.
            throw new RuntimeException("Unexpected json: " + json);
        }

        return o;
    }
}
