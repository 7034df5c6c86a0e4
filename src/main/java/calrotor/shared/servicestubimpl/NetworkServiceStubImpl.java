/*
 * Fetches a URL body as a string through a new ShareHttpClient created on each call, either
 * blocking and returning it or asynchronously through a Retrofit Callback.
 */
package calrotor.shared.servicestubimpl;

import calrotor.shared.service.NetworkService;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.sharehttp.Request;
import retrofit.sharehttp.Response;
import retrofit.sharehttp.ResponseCallback;
import retrofit.sharehttp.ShareHttpClient;

public class NetworkServiceStubImpl implements NetworkService {

    @Override
    public String getUrlAsString(String url) throws IOException {
        ShareHttpClient client = ShareHttpClient.newInstance();
        Request request = new Request.Builder().url(url).build();
        // Any IOException from the request or from reading the body propagates to the caller.
        return client.executeSync(request).body().string();
    }

    @Override
    public void getUrlAsString(final String url, final Callback<String> callback) {
        ShareHttpClient client = ShareHttpClient.newInstance();
        Request request = new Request.Builder().url(url).build();
        client.executeAsync(request, new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.failure(RetrofitError.networkFailure(url, e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // An IOException while reading the body after a response arrived is reported
                    // as an unexpected error, not a network failure; success gets both the body
                    // text and the raw response.
                    String body = response.body().string();
                    callback.success(body, response);
                }
                catch(IOException ex) {
                    callback.failure(RetrofitError.unexpectedError(url, ex));
                }
            }
        });
    }

}
