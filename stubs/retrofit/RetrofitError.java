// Stand-in for retrofit.RetrofitError of the private HTTP fork the code was written against (no
// registry serves it): the unchecked failure handed to Callback.failure.
package retrofit;

import java.io.IOException;

import retrofit.sharehttp.Response;

public class RetrofitError extends RuntimeException {

    private RetrofitError(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    /**
     * The request to url could not be sent or answered.
     */
    public static RetrofitError networkFailure(String url, IOException exception) {
        return new RetrofitError(exception);
    }

    /**
     * Anything else that went wrong with the call to url.
     */
    public static RetrofitError unexpectedError(String url, Throwable exception) {
        return new RetrofitError(exception);
    }

    /**
     * The answer that failed: always null, since both failures happen without one.
     */
    public Response getResponse() {
        return null;
    }
}
