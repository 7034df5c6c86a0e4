package calrotor.shared.jsonx.objectmapper;

import calrotor.shared.jsonx.parser.JsonValue;

public interface CustomJsonWriter {

    JsonValue toJson(ObjectMapper om);

}
