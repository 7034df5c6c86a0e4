/*
 * A Converter that maps JSON text to and from objects with the jsonx ObjectMapper, working over
 * minimal-json JsonValue trees; the body methods delegate to the string methods.
 */
package calrotor.shared;

import calrotor.shared.jsonx.objectmapper.ObjectMapper;
import com.eclipsesource.json.JsonValue;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.converter.Converter;
import retrofit.sharehttp.MediaType;
import retrofit.sharehttp.RequestBody;
import retrofit.sharehttp.ResponseBody;

public class JsonxConverter implements Converter {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    @Override
    public Object fromBody(ResponseBody body, Type type) throws IOException {
    	// The whole response body is read into one string before parsing.
    	String bodyStr = body.string();
    	return fromString(bodyStr, type);
    }

    @Override
    public RequestBody toBody(Object object, Type type) {
        String json = toString(object, type);
        return RequestBody.create(MEDIA_TYPE, json);
    }

	@Override
	public Object fromString(String body, Type type) throws IOException {
		JsonValue jsonValue = JsonValue.readFrom(body);
		return mObjectMapper.fromJson(jsonValue, type);
	}

	@Override
	public String toString(Object object, Type type) {
		// The type argument is not used; only the object itself is passed to the mapper.
		return mObjectMapper.toJson(object).toString();
	}
}
