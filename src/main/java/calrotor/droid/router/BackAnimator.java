package calrotor.droid.router;

import android.app.Activity;

import calrotor.shared.router.BackRequest;
import calrotor.shared.ui.page.Page;

/**
 * Describes an animation that occurs when navigating backwards. For example, the
 * previous page slides in from the left as the current slides out to the right.
 * <p>
 */

public interface BackAnimator {
    /**
     * Called by the framework when the back route is handled. An implementation of this
     * method should initiate the desired animation from the current page to the from page, 
     * invoke the activity finish() method, and execute the onComplete runnable.
     * @param currentPage
     *          The page from which the user is navigating.
     * @param backRequest
     *          Information about the back request.
     * @param activity
     *          The {@link Activity} that is navigating.
     * @param onComplete
     *           If animation was initiated, run this runnable at the end of the animation.
     */
    void animate(Page currentPage, BackRequest backRequest, Activity activity, Runnable onComplete);
}
