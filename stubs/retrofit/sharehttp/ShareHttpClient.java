// Stand-in for retrofit.sharehttp.ShareHttpClient of the private HTTP fork the code was written
// against (no registry serves it): the platform-neutral HTTP client. A platform sets the factory and
// implements the asynchronous call; the synchronous call is built on it.
package retrofit.sharehttp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ShareHttpClient {

    private static volatile ShareHttpClientFactory sFactory;

    public static void setFactory(ShareHttpClientFactory factory) {
        sFactory = factory;
    }

    /**
     * A new client from the factory on every call.
     */
    public static ShareHttpClient newInstance() {
        ShareHttpClientFactory factory = sFactory;
        if (factory == null) {
            throw new IllegalStateException("No ShareHttpClientFactory set");
        }
        return factory.newInstance();
    }

    public abstract void setConnectTimeout(long timeout, TimeUnit unit);

    public abstract void setReadTimeout(long timeout, TimeUnit unit);

    public abstract void setWriteTimeout(long timeout, TimeUnit unit);

    /**
     * Sends the request without blocking; exactly one of the callback's methods is called, on a
     * thread of the implementation's choosing.
     */
    public abstract void executeAsync(Request request, ResponseCallback callback);

    /**
     * Sends the request through executeAsync and blocks until it answers, so the caller's thread
     * does no network work itself. A failure is rethrown; an interrupt becomes
     * InterruptedIOException. The response body is left open for the caller to read.
     */
    public Response executeSync(Request request) throws IOException {
        final CountDownLatch done = new CountDownLatch(1);
        final Response[] response = new Response[1];
        final IOException[] failure = new IOException[1];

        executeAsync(request, new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                failure[0] = e;
                done.countDown();
            }

            @Override
            public void onResponse(Response r) {
                response[0] = r;
                done.countDown();
            }
        });

        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for " + request.urlString());
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        return response[0];
    }
}
