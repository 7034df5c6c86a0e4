// Stand-in for retrofit.sharehttp.MediaType of the private HTTP fork the code was written against
// (no registry serves it): a content type such as "application/json; charset=UTF-8".
package retrofit.sharehttp;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaType {

    private static final Pattern CHARSET = Pattern.compile(";\\s*charset\\s*=\\s*\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    private final String mMediaType;
    private final String mCharset;

    private MediaType(String mediaType, String charset) {
        mMediaType = mediaType;
        mCharset = charset;
    }

    public static MediaType parse(String string) {
        Matcher matcher = CHARSET.matcher(string);
        return new MediaType(string, matcher.find() ? matcher.group(1) : null);
    }

    /**
     * The charset the type names, or defaultValue when it names none.
     */
    Charset charset(Charset defaultValue) {
        return mCharset != null ? Charset.forName(mCharset) : defaultValue;
    }

    /**
     * The type string as parsed.
     */
    @Override
    public String toString() {
        return mMediaType;
    }
}
