// Stand-in for retrofit.sharehttp.ResponseCallback of the private HTTP fork the code was written
// against (no registry serves it): the outcome of ShareHttpClient.executeAsync.
package retrofit.sharehttp;

import java.io.IOException;

public interface ResponseCallback {
    /**
     * The request could not be sent or no answer arrived.
     */
    void onFailure(Request request, IOException e);

    /**
     * Any answer, whatever its status code.
     */
    void onResponse(Response response) throws IOException;
}
