/*
 * Wraps an inner object as a proxy that exposes the given route under the "$Route" proxy property.
 */
package calrotor.shared.core.reactive.reactiveobject;

public class RouteProxyObject extends ProxyObject {

    public static final String ROUTE_IDENTIFIER = "$Route";

    public RouteProxyObject(Object inner, Object route) {
        super(inner);
        setProxyProperty(ROUTE_IDENTIFIER, route);
    }

}
