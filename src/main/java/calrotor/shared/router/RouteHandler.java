/*
 * Routes navigation requests through a chain. Every middleware runs first, in registration order;
 * then the first registered handler whose criteria match takes the request; if none matches, the
 * request goes to the static default handler. Forward and back requests follow the same path over
 * separate handler lists. A Builder collects middlewares and handlers fluently: each when() or
 * whenBack() chain ends in handle(), which appends a matched handler and returns the Builder, and
 * build() copies those lists into a new RouteHandler.
 */
package calrotor.shared.router;

import calrotor.shared.core.util.Callback;

import java.util.ArrayList;
import java.util.List;

public class RouteHandler {

    /**
     * Shared by every instance, and must be set before any request falls through the handler
     * lists, since the fall-through calls it directly.
     */
    private static RouteHandler sDefaultRouteHandler;

    private List<Middleware> mMiddlewares = new ArrayList<>();
    private List<MatchedPresentHandler> mForwardRouteHandlers = new ArrayList<>();
    private List<MatchedBackHandler> mBackRouteHandlers = new ArrayList<>();

    public static RouteHandler getDefaultRouteHandler() {
        return sDefaultRouteHandler;
    }

    public static void setDefaultRouteHandler(RouteHandler defaultRouteHandler) {
        sDefaultRouteHandler = defaultRouteHandler;
    }

    /**
     * The lists are copied, so adding to the builder after build() does not change this handler.
     */
    public RouteHandler(Builder builder) {
        mMiddlewares.addAll(builder.mMiddlewares);
        mForwardRouteHandlers.addAll(builder.mForwardRouteHandlers);
        mBackRouteHandlers.addAll(builder.mBackRouteHandlers);
    }

    /**
     * With an empty builder, every request goes straight to the default handler.
     */
    public RouteHandler() {
        this(new Builder());
    }

    /**
     * The callback is checked for null only before a middleware failure is reported; it is passed
     * unchanged to whichever handler takes the request.
     */
    public void handleRoute(PresentRequest routeRequest, Callback<Void> callback) {
        for (Middleware middleware : mMiddlewares) {
            try {
                middleware.handleRoute(routeRequest);
            } catch (Exception ex) {
                // A throwing middleware stops the chain, and later middlewares and all handlers
                // are skipped.
                if (callback != null) callback.failure(ex);
                return;
            }
        }

        // Registration order decides overlaps: a broad handler registered first hides narrower
        // ones registered after it.
        for (MatchedPresentHandler routeHandler : mForwardRouteHandlers) {
            if (routeHandler.matches(routeRequest)) {
                routeHandler.handleRoute(routeRequest, callback);
                return;
            }
        }

        getDefaultRouteHandler().handleRoute(routeRequest, callback);
    }

    public void handleBack(BackRequest request, Callback<Void> callback) {
        for (Middleware middleware : mMiddlewares) {
            try {
                middleware.handleBack(request);
            } catch (Exception ex) {
                if (callback != null) callback.failure(ex);
                return;
            }
        }

        for (MatchedBackHandler backHandler : mBackRouteHandlers) {
            if (backHandler.matches(request)) {
                backHandler.handleBack(request, callback);
                return;
            }
        }

        getDefaultRouteHandler().handleBack(request, callback);
    }

    public interface PresentHandler {
        public void handleRoute(PresentRequest presentRequest, Callback<Void> callback);
    }

    public interface BackHandler {
        public void handleBack(BackRequest backRequest, Callback<Void> callback);
    }

    /**
     * Bundles the matching criteria with the handler they guard, so the list can test and dispatch
     * with one object.
     */
    static class MatchedPresentHandler extends PresentRequest.Matcher implements PresentHandler {
        private final PresentHandler mPresentHandler;

        public MatchedPresentHandler(RouteMatcher fromRoute, RouteMatcher toRoute, String routeMode, String presentMode, PresentHandler presentHandler) {
            super(fromRoute, toRoute, routeMode, presentMode);
            mPresentHandler = presentHandler;
        }

        @Override
        public void handleRoute(PresentRequest presentRequest, Callback<Void> callback) {
            mPresentHandler.handleRoute(presentRequest, callback);
        }
    }

    static class MatchedBackHandler extends BackRequest.Matcher implements BackHandler {
        private final BackHandler mBackHandler;

        public MatchedBackHandler(RouteMatcher backFromRoute, String backMode, BackHandler backHandler) {
            super(backFromRoute, backMode);
            mBackHandler = backHandler;
        }

        @Override
        public void handleBack(BackRequest backRequest, Callback<Void> callback) {
            mBackHandler.handleBack(backRequest, callback);
        }
    }

    public static class Builder {
        private List<Middleware> mMiddlewares = new ArrayList<>();
        private List<MatchedPresentHandler> mForwardRouteHandlers = new ArrayList<>();
        private List<MatchedBackHandler> mBackRouteHandlers = new ArrayList<>();

        public RouteHandler build() {
            return new RouteHandler(this);
        }

        public Builder middleware(Middleware middleware) {
            mMiddlewares.add(middleware);
            return this;
        }

        /**
         * Each call starts a fresh PresentHandlerBuilder, so criteria from an earlier chain do not
         * carry over.
         */
        public PresentHandlerBuilder when() {
            return new PresentHandlerBuilder(this);
        }

        public BackHandlerBuilder whenBack() {
            return new BackHandlerBuilder(this);
        }
    }

    public static class BackHandlerBuilder {
        private Builder mBuilder;
        private RouteMatcher mFromRoute;
        private String mBackMode;

        public BackHandlerBuilder(Builder builder) {
            mBuilder = builder;
        }

        /**
         * The string is compiled as a route pattern, so ":name" segments match any single path
         * segment; calling from() again replaces the earlier pattern.
         */
        public BackHandlerBuilder from(String fromRoute) {
            mFromRoute = new RouteMatcher(fromRoute);
            return this;
        }

        public BackHandlerBuilder backMode(String backMode) {
            mBackMode = backMode;
            return this;
        }

        public Builder handle(BackHandler backHandler) {
            mBuilder.mBackRouteHandlers.add(new MatchedBackHandler(mFromRoute, mBackMode, backHandler));
            return mBuilder;
        }
    }

    public static class PresentHandlerBuilder {
        private Builder mBuilder;
        private RouteMatcher mFromRoute;
        private RouteMatcher mToRoute;
        private String mRouteMode;
        private String mPresentMode;

        public PresentHandlerBuilder(Builder builder) {
            mBuilder = builder;
        }

        /**
         * Criteria never set stay null and match anything, so calling handle() with none set makes
         * a handler that takes every request reaching it.
         */
        public Builder handle(PresentHandler presentHandler) {
            mBuilder.mForwardRouteHandlers.add(new MatchedPresentHandler(mFromRoute, mToRoute, mRouteMode, mPresentMode, presentHandler));
            return mBuilder;
        }

        public PresentHandlerBuilder from(String fromRoute) {
            mFromRoute = new RouteMatcher(fromRoute);
            return this;
        }

        public PresentHandlerBuilder to(String toRoute) {
            mToRoute = new RouteMatcher(toRoute);
            return this;
        }

        public PresentHandlerBuilder routeMode(String routeMode) {
            mRouteMode = routeMode;
            return this;
        }

        public PresentHandlerBuilder presentMode(String presentMode) {
            mPresentMode = presentMode;
            return this;
        }
    }
}
