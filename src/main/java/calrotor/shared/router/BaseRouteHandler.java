/*
 * Handles a forward route by building the target page, waiting for the page to report that it is
 * resolved, then dispatching on the route mode to a push, modal or replace-all-modal step that a
 * subclass supplies. Back requests go to a subclass step with the current page unwrapped. These
 * overrides do not call the parent's versions, so middlewares and matched handlers registered on
 * RouteHandler are not run here.
 */
package calrotor.shared.router;

import calrotor.shared.core.util.Callback;
import calrotor.shared.ui.page.Page;

public abstract class BaseRouteHandler extends RouteHandler {

    @Override
    public void handleRoute(final PresentRequest presentRequest, final Callback<Void> callback) {
        Page page = Router.getResolver().newPage(presentRequest);
        page.onRouteResolved(new Callback<Void>() {
            @Override
            public void success(Void result) {
                // The switch compares strings, so the request's mode must equal a RouteMode
                // constant exactly; any other value fails the callback.
                switch (presentRequest.getRouteMode()) {
                    case RouteMode.PUSH:
                        handlePush(presentRequest.getFromPage(), page, presentRequest, callback);
                        break;
                    case RouteMode.MODAL:
                        handleModal(presentRequest.getFromPage(), page, presentRequest, callback);
                        break;
                    case RouteMode.REPLACE_ALL_MODAL:
                        handleReplaceAllModal(presentRequest.getFromPage(), page, presentRequest, callback);
                        break;
                    default:
                        callback.failure(new IllegalArgumentException("Unrecognized route mode " + presentRequest.getRouteMode()));
                        break;
                }
            }

            @Override
            public void failure(Exception ex) {
                // Errors from page resolution reach the caller unchanged, and no step runs.
                callback.failure(ex);
            }
        });
    }

    @Override
    public void handleBack(BackRequest backRequest, final Callback<Void> callback) {
        handleBack(backRequest.getCurrentPage(), backRequest, callback);
    }

    protected abstract void handlePush(Page fromPage, Page toPage, PresentRequest presentRequest, Callback<Void> callback);

    protected abstract void handleModal(Page fromPage, Page toPage, PresentRequest presentRequest, Callback<Void> callback);

    protected abstract void handleReplaceAllModal(Page fromPage, Page toPage, PresentRequest presentRequest, Callback<Void> callback);

    protected abstract void handleBack(Page currentPage, BackRequest backRequest, Callback<Void> callback);

}
