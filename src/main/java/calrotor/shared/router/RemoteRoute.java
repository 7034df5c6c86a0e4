/*
 * A Route that also carries a URL; equality still compares only the raw route.
 */
package calrotor.shared.router;

public final class RemoteRoute extends Route {
    private final String mUrl;

    public RemoteRoute(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
