/*
 * Maps raw route strings to a page asset path and, optionally, a typed Route object. Routes are
 * registered through the fluent Builder and RouteBuilder chain or loaded from an XML asset by
 * fromAsset. The constructor turns each registered route into a RouteMatcher kept in ordered
 * lists, and newPage uses them to build a Page from the matched asset. Lookup takes the first
 * match in registration order, so an earlier pattern wins over a later one that also matches. A
 * route with no bound class falls back to a plain Route, but a route with no matching asset
 * throws.
 */
package calrotor.shared.router;

import calrotor.shared.CalroTor;
import calrotor.shared.DI;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.Pair;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.PageInstantiator;
import calrotor.shared.ui.base.OS;
import calrotor.shared.ui.page.Page;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteResolver {

    /**
     * Optional attribute on the XML root element; getDefaultRoute returns null when it is absent.
     */
    private static final String ATTR_DEFAULT_ROUTE_TAG = "defaultRoute";

    /**
     * An XML child element with this local name declares one route, using the "route" (pattern),
     * "as" (fully qualified Route subclass name) and "to" (asset path) attributes.
     */
    private static final String LOCAL_NAME_RESOLVE = "Resolve";
    private static final String ATTR_ROUTE_TAG = "route";
    private static final String ATTR_AS_TAG = "as";
    private static final String ATTR_TO_TAG = "to";

    // Matchers paired with their asset paths, used to resolve route -> asset relationships
    private List<Pair<RouteMatcher, String>> mResolverList;
    /**
     * Keyed by pattern, so a repeated pattern overwrites its earlier entry here, while the lists
     * below keep both entries and are the ones searched.
     */
    private Map<String, String> mResolveMap;

    private Map<String, Class<? extends Route>> mRouteClsMap;
    /**
     * Holds only routes that called as(), in the same order as mResolverList and sharing the same
     * matcher instances.
     */
    private List<Pair<RouteMatcher, Class<? extends Route>>> mRouteClsList;

    private final String mDefaultRoute;

    /**
     * One RouteMatcher is created per route and shared by both lists, so both lookups test the
     * same pattern object.
     */
    private RouteResolver(RouteResolver.Builder builder) {
        mResolverList = new ArrayList<>();
        mResolveMap = new HashMap<>();
        mRouteClsMap = new HashMap<>();
        mRouteClsList = new ArrayList<>();

        mDefaultRoute = builder.mDefaultRoute;

        for (RouteResolver.RouteBuilder routeBuilder : builder.mRoutes) {
            mResolveMap.put(routeBuilder.mRoutePattern, routeBuilder.mAssetPath);
            RouteMatcher matcher = new RouteMatcher(routeBuilder.mRoutePattern);
            mResolverList.add(new Pair<>(matcher, routeBuilder.mAssetPath));

            // A route registered without as() contributes only its asset path, and resolveRoute
            // skips it.
            if (routeBuilder.mRouteCls != null) {
                mRouteClsMap.put(routeBuilder.mRoutePattern, routeBuilder.mRouteCls);
                mRouteClsList.add(new Pair<>(matcher, routeBuilder.mRouteCls));
            }
        }
    }

    public String getDefaultRoute() {
        return mDefaultRoute;
    }

    /**
     * Builds the page for the request's target route, then copies the request's back mode onto it.
     */
    public Page newPage(PresentRequest routeRequest) {
        Page page = newPage(routeRequest.getToRoute());
        page.setBackMode(routeRequest.getBackMode());
        return page;
    }

    /**
     * The two lookups scan separate lists and can pick different patterns. With pattern A (no
     * class) registered before pattern B (with class), and a route that matches both, the asset
     * comes from A and the Route class from B.
     */
    public Page newPage(String rawRoute) {
        // Resolve objects
        Route route = resolveRoute(rawRoute);
        String assetPath = resolveAssetPath(rawRoute);

        Page page = Page.fromAsset(assetPath);
        page.setRoute(route);
        page.setRawRoute(rawRoute);
        return page;
    }

    /**
     * Returns at once; on a ThreadService background thread it calls PageInstantiator.prepare for
     * each registered asset path in registration order.
     */
    public void preparePageCache() {
        DI.get(ThreadService.class).runInBackground(new Runnable() {
            @Override
            public void run() {
                for (Pair<RouteMatcher, String> pair : mResolverList) {
                    PageInstantiator.prepare(pair.getRight());
                }
            }
        });
    }

    /**
     * The first class-bound pattern that matches wins. Its class is built through getConstructor,
     * so it needs a public no-arg constructor. Each route parameter is set as a property named by
     * StringUtil.toPascalCase of its key, and is also stored in params under its original key. Any
     * failure is logged and rethrown wrapped in a RuntimeException.
     */
    public Route resolveRoute(String rawRoute) {
        for (int i = 0; i < mRouteClsList.size(); i++) {
            Pair<RouteMatcher, Class<? extends Route>> pair = mRouteClsList.get(i);
            RouteMatcher matcher = pair.getLeft();
            if (matcher.matches(rawRoute)) {
                try {
                    Route route = pair.getRight().getConstructor().newInstance();
                    route.setRawRoute(rawRoute);
                    Map<String, String> params = matcher.getRouteParams(rawRoute);
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String propertyName = StringUtil.toPascalCase(entry.getKey());
                        DynamicUtil.setProperty(route, propertyName, entry.getValue());
                        route.getParams().put(entry.getKey(), entry.getValue()); // add properties to params
                    }
                    return route;
                } catch (Exception e) {
                    Logger.logException(e);
                    throw new RuntimeException(e);
                }
            }
        }
        // No class-bound pattern matched, so the result is a plain Route carrying only the raw
        // route and no parameters.
        Route route = new Route();
        route.setRawRoute(rawRoute);
        return route;
    }

    /**
     * Returns the asset of the first matching pattern; newPage relies on the
     * IllegalArgumentException below when nothing matches.
     */
    private String resolveAssetPath(String rawRoute) {
        for (int i = 0; i < mResolverList.size(); i++) {
            Pair<RouteMatcher, String> pair = mResolverList.get(i);
            RouteMatcher matcher = pair.getLeft();
            if (matcher.matches(rawRoute)) {
                return pair.getRight();
            }
        }

        throw new IllegalArgumentException("Cannot resolve asset path from route " + rawRoute);
    }

    @SuppressWarnings("unchecked")
    private static void parseRouteFromXml(XmlElement element, Builder builder) throws XmlException {
        if (element.getLocalName().equals(LOCAL_NAME_RESOLVE)) {
            try {
                Class<Route> routeCls = Route.class;
                Class<?> definedRouteCls = Class.forName(element.getAttribute(ATTR_AS_TAG).getValue());
                if (routeCls.isAssignableFrom(definedRouteCls)) {
                    // Always uses route(), so routes declared in XML are enabled on every
                    // platform.
                    builder.route(element.getAttribute(ATTR_ROUTE_TAG).getValue())
                            .as((Class<? extends Route>) definedRouteCls)
                            .to(element.getAttribute(ATTR_TO_TAG).getValue());
                }
            } catch (Exception e) {
                throw new XmlException(e.getMessage(), e.getCause());
            }
        }
    }

    /**
     * Loads the XML template, applies the optional defaultRoute attribute, then feeds each child
     * to parseRouteFromXml in document order, which sets match priority. XML and IO failures are
     * logged and rethrown unchecked.
     */
    public static RouteResolver fromAsset(String assetPath) {
        try {
            XmlElement element = XmlParser.loadTemplateXml(assetPath);
            Builder builder = new Builder();

            // Set default route value if present
            if (element.hasAttribute(ATTR_DEFAULT_ROUTE_TAG)) {
                String defaultRoute = element.getAttribute(ATTR_DEFAULT_ROUTE_TAG).getValue();
                builder.defaultRoute(defaultRoute);
            }

            for (XmlElement child : element.getChildren()) {
                parseRouteFromXml(child, builder);
            }

            return builder.build();
        } catch (XmlException | IOException e) {
            // The message keeps the asset path and the original message, but the cause passed on
            // is e.getCause().
            Exception xmlEx = new XmlException("Error while get route resolver form " + assetPath + ": " + e.getMessage(), e.getCause());
            Logger.logException(xmlEx);
            throw new RuntimeException(xmlEx);
        }
    }

    /**
     * Describes one pattern that is added to its Builder only when to() is called; a RouteBuilder
     * never given to() is dropped.
     */
    public static class RouteBuilder {

        private final Builder mBuilder;
        private final String mRoutePattern;

        /**
         * False for a platform-specific route built on another platform;
         * Builder.route(RouteBuilder) discards such routes.
         */
        private final boolean mEnabled;
        private Class<? extends Route> mRouteCls;
        private String mAssetPath;

        RouteBuilder(Builder builder, String routePattern, boolean enabled) {
            this.mBuilder = builder;
            this.mRoutePattern = routePattern;
            this.mEnabled = enabled;
        }

        public RouteResolver.RouteBuilder as(Class<? extends Route> routeCls) {
            this.mRouteCls = routeCls;
            return this;
        }

        /**
         * Registers this route with its parent Builder and returns that Builder so the chain can
         * go on to the next route.
         */
        public Builder to(String assetPath) {
            this.mAssetPath = assetPath;
            return mBuilder.route(this);
        }
    }

    /**
     * Collects enabled routes in call order, and that order becomes the match priority in
     * RouteResolver.
     */
    public static class Builder {

        private String mDefaultRoute;

        private List<RouteResolver.RouteBuilder> mRoutes;

        public Builder() {
             mRoutes = new ArrayList<>();
        }

        public Builder defaultRoute(String defaultRoute){
            mDefaultRoute = defaultRoute;
            return this;
        }

        public RouteResolver build() {
            return new RouteResolver(this);
        }

        public RouteBuilder route(String routePattern) {
            return new RouteBuilder(this, routePattern, true);
        }

        /**
         * The route is enabled only when CalroTor.getPlatformType() is OS.IOS; routeOnDroid below
         * does the same for OS.DROID.
         */
        public RouteBuilder routeOnIos(String routePattern) {
            return new RouteBuilder(this, routePattern, CalroTor.getPlatformType() == OS.IOS);
        }

        public RouteBuilder routeOnDroid(String routePattern) {
            return new RouteBuilder(this, routePattern, CalroTor.getPlatformType() == OS.DROID);
        }

        /**
         * Drops disabled routes but still returns this, so a fluent chain continues.
         */
        public Builder route(RouteResolver.RouteBuilder routeBuilder) {
            if (routeBuilder.mEnabled) {
                mRoutes.add(routeBuilder);
            }
            return this;
        }
    }
}
