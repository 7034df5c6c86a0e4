// Stand-in for retrofit.converter.Converter of the private HTTP fork the code was written against
// (no registry serves it): turns bodies and strings into objects of a type and back.
package retrofit.converter;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.sharehttp.RequestBody;
import retrofit.sharehttp.ResponseBody;

public interface Converter {
    Object fromBody(ResponseBody body, Type type) throws IOException;

    RequestBody toBody(Object object, Type type);

    Object fromString(String body, Type type) throws IOException;

    String toString(Object object, Type type);
}
