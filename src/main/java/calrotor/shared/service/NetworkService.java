/*
 * Gets a URL as a string, either blocking and throwing IOException or asynchronously through a
 * Retrofit Callback.
 */
package calrotor.shared.service;

import java.io.IOException;

import retrofit.Callback;

public interface NetworkService {

    String getUrlAsString(String url) throws IOException;

    void getUrlAsString(String url, Callback<String> callback);

}
