// Stand-in for retrofit.sharehttp.ResponseBody of the private HTTP fork the code was written
// against (no registry serves it): a response body read from an okio source, once.
package retrofit.sharehttp;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSource;

public abstract class ResponseBody {

    public abstract MediaType contentType();

    public abstract long contentLength() throws IOException;

    public abstract BufferedSource source() throws IOException;

    /**
     * The whole body; the source is closed afterwards.
     */
    public final byte[] bytes() throws IOException {
        BufferedSource source = source();
        try {
            return source.readByteArray();
        } finally {
            source.close();
        }
    }

    /**
     * The whole body decoded with the type's charset, UTF-8 when it names none; the source is
     * closed afterwards.
     */
    public final String string() throws IOException {
        MediaType contentType = contentType();
        Charset charset = contentType != null ? contentType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
        BufferedSource source = source();
        try {
            return source.readString(charset);
        } finally {
            source.close();
        }
    }
}
