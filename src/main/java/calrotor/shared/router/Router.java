/*
 * Static holder for the shared RouteResolver and RouteHandler; the resolver stays null until
 * setResolver is called, while the handler starts as a new RouteHandler.
 */
package calrotor.shared.router;

public class Router {

    private static RouteResolver sResolver;
    private static RouteHandler sHandler;

    static {
        sHandler = new RouteHandler();
    }

    public static RouteResolver getResolver() {
        return sResolver;
    }

    public static void setResolver(RouteResolver resolver) {
        Router.sResolver = resolver;
    }

    public static RouteHandler getHandler() {
        return sHandler;
    }

    public static void setHandler(RouteHandler handler) {
        Router.sHandler = handler;
    }

}
