// Stand-in for retrofit.sharehttp.RequestBody of the private HTTP fork the code was written against
// (no registry serves it): a request body written to an okio sink.
package retrofit.sharehttp;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSink;

public abstract class RequestBody {

    public abstract MediaType contentType();

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * -1 when unknown.
     */
    public long contentLength() throws IOException {
        return -1;
    }

    /**
     * The content encoded in the type's charset, UTF-8 when it names none.
     */
    public static RequestBody create(final MediaType contentType, String content) {
        Charset charset = contentType.charset(Charset.forName("UTF-8"));
        final byte[] bytes = content.getBytes(charset);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(bytes);
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }
        };
    }
}
