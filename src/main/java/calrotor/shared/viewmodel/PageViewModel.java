/*
 * Lets a page view model ask for navigation without knowing who carries it out. Each requestRoute
 * or requestBack call packs its arguments into a new event and fires it on one of two
 * ObjectEventSupport instances. The add and remove methods manage the listeners on those
 * instances. The shorter overloads funnel into the five-argument requestRoute or the two-argument
 * requestBack, using "Default" for a missing present mode and null for a missing back mode or
 * callback.
 */
package calrotor.shared.viewmodel;

import calrotor.shared.core.event.ObjectEventListener;
import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.Callback;

public class PageViewModel extends ReactiveObject {

    public PageViewModel() {
    }

    /**
     * Route and back requests use separate supports, each created with this view model passed in,
     * so a listener registered for one kind never receives the other.
     */
    private ObjectEventSupport<RequestRouteEvent> mRequestRouteEventSupport = new ObjectEventSupport<>(this);
    private ObjectEventSupport<RequestBackEvent> mRequestBackEventSupport = new ObjectEventSupport<>(this);

    public void requestRoute(final String toRoute, final String routeMode) {
        // With only a route and route mode, the present mode becomes "Default" and the back mode
        // and callback are null.
        requestRoute(toRoute, routeMode, "Default", null);
    }

    public void requestRoute(final String toRoute, final String routeMode, final Callback<Void> callback) {
        requestRoute(toRoute, routeMode, "Default", callback);
    }

    public void requestRoute(final String toRoute, final String routeMode, final String presentMode, final Callback<Void> callback) {
        requestRoute(toRoute, routeMode, presentMode, null, callback);
    }

    /**
     * Every route overload ends here. The event is built fresh for each call and carries the
     * callback, which lets whoever handles it report completion.
     */
    public void requestRoute(final String toRoute, final String routeMode, final String presentMode, final String backMode, final Callback<Void> callback) {
        mRequestRouteEventSupport.fireEvent(new RequestRouteEvent(toRoute, routeMode, presentMode, backMode, callback));
    }

    public void requestBack() {
        requestBack(null);
    }

    public void requestBack(final Callback<Void> callback) {
        requestBack(null, callback);
    }

    public void requestBack(final String backMode, final Callback<Void> callback) {
        mRequestBackEventSupport.fireEvent(new RequestBackEvent(backMode, callback));
    }

    public void addRequestRouteListener(ObjectEventListener<RequestRouteEvent> listener) {
        mRequestRouteEventSupport.addEventListener(listener);
    }

    public void removeRequestRouteListener(ObjectEventListener<RequestRouteEvent> listener) {
        mRequestRouteEventSupport.removeEventListener(listener);
    }

    public void addRequestBackListener(ObjectEventListener<RequestBackEvent> listener) {
        mRequestBackEventSupport.addEventListener(listener);
    }

    public void removeRequestBackListener(ObjectEventListener<RequestBackEvent> listener) {
        mRequestBackEventSupport.removeEventListener(listener);
    }

    /**
     * Default back handling raises a back request with a null back mode, leaving it to the
     * listeners to decide what going back means.
     */
    public void handleBack(final Callback<Void> callback) {
        requestBack(callback);
    }
}
