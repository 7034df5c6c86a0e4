/*
 * String constants for route modes, which BaseRouteHandler dispatches on in its switch.
 */
package calrotor.shared.router;

public final class RouteMode {
    public static final String PUSH = "Push";
    public static final String MODAL = "Modal";
    public static final String REPLACE_ALL_MODAL = "ReplaceAllModal";
}
