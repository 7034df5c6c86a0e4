/*
 * A Container that carries a page route string. setPageRoute stores the new route and fires a
 * pageRoute property change with the old and new values.
 */
package calrotor.shared.ui.page;

import calrotor.shared.ui.container.Container;

public class PageHolder extends Container {

    public static final String PAGE_ROUTE_PROPERTY = "pageRoute"; //NON-NLS

    private String mPageRoute;

    public String getPageRoute() {
        return mPageRoute;
    }

    public void setPageRoute(String pageRoute) {
        String oldPageRoute = mPageRoute;
        mPageRoute = pageRoute;
        firePropertyChange(PAGE_ROUTE_PROPERTY, oldPageRoute, pageRoute);
    }

}
