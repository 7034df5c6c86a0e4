/*
 * Supplies a new DroidHttpClient, each with its own OkHttpClient, on every newInstance call.
 */
package calrotor.droid.http;

import retrofit.sharehttp.ShareHttpClient;
import retrofit.sharehttp.ShareHttpClientFactory;

public class DroidHttpClientFactory implements ShareHttpClientFactory {

    @Override
    public ShareHttpClient newInstance() {
        return new DroidHttpClient();
    }

}
