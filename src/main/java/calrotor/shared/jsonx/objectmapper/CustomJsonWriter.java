/*
 * Lets a class supply its own JSON form to ObjectMapper.toJson.
 */
package calrotor.shared.jsonx.objectmapper;

import com.eclipsesource.json.JsonValue;

public interface CustomJsonWriter {

    JsonValue toJson(ObjectMapper om);

}
