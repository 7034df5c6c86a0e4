package calrotor.droid.router;

import android.app.Activity;
import android.content.Intent;

import calrotor.shared.router.PresentRequest;
import calrotor.shared.ui.page.Page;

/**
 * Defines an animation that occurs when navigating forward. For example, a new page 
 * slides in from the right.
 * <p>
 */

public interface PresentAnimator {
    /**
     * Called by the framework when the present, push, or modal route is handled. An implementation of this
     * method should initiate the desired animation from the current page to the new page,
     * start the new activity setting appropriate transition elements, and execute the onComplete runnable
     * when the animation finishes.
     * @param fromPage
     *              The current page from which the transition is occurring.
     * @param toPage
     *              The new page to which the transition is occurring.
     * @param request
     *              Information about the present request.
     * @param activity
     *              The {@link Activity} that is navigating.
     * @param intent
     *              Intent that must be used to start new activity.
     * @param onComplete
     *              If animation was initiated, run this runnable at the end of the animation.
     */
    void animate(Page fromPage, Page toPage, PresentRequest request, Activity activity, Intent intent, Runnable onComplete);
}
