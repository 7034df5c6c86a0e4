/*
 * Describes one forward navigation: the source page and route, the target route, the route mode,
 * the present mode, and the back mode to use later. Its Matcher tests a request against optional
 * criteria for the two routes and the two modes.
 */
package calrotor.shared.router;

import calrotor.shared.ui.page.Page;

public class PresentRequest {
    private final Page mFromPage;
    private final String mFromRoute;
    private final String mToRoute;
    private final String mRouteMode;
    private final String mPresentMode;
    private final String mBackMode;

    public PresentRequest(Page fromPage, String fromRoute, String toRoute, String routeMode, String presentMode, String backMode) {
        mFromPage = fromPage;
        mFromRoute = fromRoute;
        mToRoute = toRoute;
        mRouteMode = routeMode;
        mPresentMode = presentMode;
        mBackMode = backMode;
    }

    public Page getFromPage() {
        return mFromPage;
    }

    public String getFromRoute() {
        return mFromRoute;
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

    /**
     * The request's back mode is not among the criteria, so handlers cannot be chosen by it.
     */
    public static class Matcher {
        private final RouteMatcher mFromRoute;
        private final RouteMatcher mToRoute;
        private final String mRouteMode;
        private final String mPresentMode;

        public Matcher(RouteMatcher fromRoute, RouteMatcher toRoute, String routeMode, String presentMode) {
            mFromRoute = fromRoute;
            mToRoute = toRoute;
            mRouteMode = routeMode;
            mPresentMode = presentMode;
        }

        /**
         * Each null criterion is a wildcard. Example: a matcher built with only toRoute
         * "/event/:id" and routeMode "Modal" accepts a Modal request to "/event/42?x=1" from any
         * route, with any present mode.
         */
        public boolean matches(PresentRequest presentRequest) {
            return (mFromRoute == null || mFromRoute.matches(presentRequest.getFromRoute()))
                    && (mToRoute == null || mToRoute.matches(presentRequest.getToRoute()))
                    && (mRouteMode == null || mRouteMode.equals(presentRequest.getRouteMode()))
                    && (mPresentMode == null || mPresentMode.equals(presentRequest.getPresentMode()));
        }
    }
}
