/*
 * Adapts the ShareHttpClient interface to OkHttp. Each instance owns one OkHttpClient and passes
 * the three timeout setters straight to it. executeAsync converts the shared request with
 * OkConversions and enqueues it on OkHttp. It then converts the failed request or the received
 * response back before handing it to the caller's ResponseCallback.
 */
package calrotor.droid.http;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.sharehttp.Request;
import retrofit.sharehttp.ResponseCallback;
import retrofit.sharehttp.ShareHttpClient;

public class DroidHttpClient extends ShareHttpClient {

    /**
     * Created in the constructor; every timeout setting and every call made by this instance goes
     * through this one client.
     */
    private OkHttpClient mOkHttpClient;

    public DroidHttpClient() {
        mOkHttpClient = new OkHttpClient();
    }

    @Override
    public void setConnectTimeout(long timeout, TimeUnit unit) {
        mOkHttpClient.setConnectTimeout(timeout, unit);
    }

    @Override
    public void setReadTimeout(long timeout, TimeUnit unit) {
        mOkHttpClient.setReadTimeout(timeout, unit);
    }

    @Override
    public void setWriteTimeout(long timeout, TimeUnit unit) {
        mOkHttpClient.setWriteTimeout(timeout, unit);
    }

    @Override
    public void executeAsync(final Request request, final ResponseCallback callback) {
        Call call = mOkHttpClient.newCall(OkConversions.toOkRequest(request));
        // OkHttp runs the call and invokes these callbacks on its own worker thread, not the
        // thread that called executeAsync.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(com.squareup.okhttp.Request okRequest, IOException e) {
                // The failure path reports the request as OkHttp held it, converted back into a
                // new shared Request, rather than the object passed to executeAsync.
                callback.onFailure(OkConversions.fromOkRequest(okRequest), e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response okResponse) throws IOException {
                callback.onResponse(OkConversions.fromOkResponse(okResponse));
            }
        });
    }

}
