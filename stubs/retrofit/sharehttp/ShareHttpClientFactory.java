// Stand-in for retrofit.sharehttp.ShareHttpClientFactory of the private HTTP fork the code was
// written against (no registry serves it): makes the clients ShareHttpClient.newInstance hands out.
package retrofit.sharehttp;

public interface ShareHttpClientFactory {
    ShareHttpClient newInstance();
}
