/*
 * Describes one back navigation: the current page, its route and a back mode. Its Matcher tests
 * such requests against optional criteria.
 */
package calrotor.shared.router;

import calrotor.shared.ui.page.Page;

public class BackRequest {
    private final Page mCurrentPage;
    private final String mCurrentRoute;
    private final String mBackMode;

    public BackRequest(Page currentPage, String currentRoute, String backMode) {
        mCurrentPage = currentPage;
        mCurrentRoute = currentRoute;
        mBackMode = backMode;
    }

    public Page getCurrentPage() {
        return mCurrentPage;
    }

    public String getCurrentRoute() {
        return mCurrentRoute;
    }

    public String getBackMode() {
        return mBackMode;
    }


    public static class Matcher {
        private final RouteMatcher mBackFromRoute;
        private final String mBackMode;

        public Matcher(RouteMatcher backFromRoute, String backMode) {
            mBackFromRoute = backFromRoute;
            mBackMode = backMode;
        }

        /**
         * A null criterion matches any request. The route is tested as a pattern with the query
         * string stripped, and the back mode by exact string equality.
         */
        public boolean matches(BackRequest request) {
            return (mBackFromRoute == null || mBackFromRoute.matches(request.getCurrentRoute()))
                    && (mBackMode == null || mBackMode.equals(request.getBackMode()));
        }
    }
}
