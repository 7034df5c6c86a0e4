/*
 * Runs before route handlers; a thrown exception aborts that navigation through the callback.
 */
package calrotor.shared.router;

public interface Middleware {

    void handleRoute(PresentRequest presentRequest) throws Exception;

    void handleBack(BackRequest backRequest) throws Exception;

}
