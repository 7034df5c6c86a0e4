/*
 * Describes one tab as four observable strings: a title, a tab image, an identifier and a route.
 * Each setter stores the new value and then fires a change under its own property constant.
 * DrawerPage reads these tabs and matches the identifier against its current tab to pick the route
 * to show.
 */
package calrotor.shared.ui.page;

import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;

public class ContentTab extends ReactiveObject {

    public static final String TITLE_PROPERTY = "title";

    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Listeners run after the field is assigned, so they read the new value through the getter.
     * The old value comes only from the event.
     */
    public void setTitle(String title) {
        String oldValue = mTitle;
        this.mTitle = title;
        firePropertyChange(TITLE_PROPERTY, oldValue, title);
    }

    public static final String TAB_IMAGE_PROPERTY = "tabImage";

    private String mTabImage;

    public String getTabImage() {
        return mTabImage;
    }

    public void setTabImage(String tabImage) {
        String oldValue = mTabImage;
        this.mTabImage = tabImage;
        firePropertyChange(TAB_IMAGE_PROPERTY, oldValue, tabImage);
    }

    public static final String IDENTIFIER_PROPERTY = "identifier";

    private String mIdentifier;

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(String identifier) {
        String oldValue = mIdentifier;
        this.mIdentifier = identifier;
        firePropertyChange(IDENTIFIER_PROPERTY, oldValue, identifier);
    }

    public static final String ROUTE_PROPERTY = "route";

    private String mRoute;

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        String oldValue = mRoute;
        this.mRoute = route;
        firePropertyChange(ROUTE_PROPERTY, oldValue, route);
    }
}
