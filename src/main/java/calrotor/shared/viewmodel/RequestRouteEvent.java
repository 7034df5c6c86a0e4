/*
 * Immutable carrier for a route request built by PageViewModel.requestRoute. It holds the target
 * route, route mode, present mode, back mode and completion callback exactly as given, without
 * checks. Through the shorter overloads, the back mode and callback may be null and the present
 * mode "Default".
 */
package calrotor.shared.viewmodel;

import calrotor.shared.core.util.Callback;

public class RequestRouteEvent {
    private final String mToRoute;
    private final String mRouteMode;
    private final String mPresentMode;
    private final String mBackMode;
    private final Callback<Void> mCallback;

    public RequestRouteEvent(final String toRoute, final String routeMode, final String presentMode, final String backMode, final Callback<Void> callback) {
        mToRoute = toRoute;
        mRouteMode = routeMode;
        mPresentMode = presentMode;
        mBackMode = backMode;
        mCallback = callback;
    }

    public String getToRoute() {
        return mToRoute;
    }

    public String getRouteMode() {
        return mRouteMode;
    }

    public String getPresentMode() {
        return mPresentMode;
    }

    public String getBackMode() {
        return mBackMode;
    }

    public Callback<Void> getCallback() {
        return mCallback;
    }
}
