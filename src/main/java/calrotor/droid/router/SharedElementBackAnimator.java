/*
 * Finishes the current activity for a back navigation. An AppCompatActivity goes through
 * supportFinishAfterTransition so its shared-element transition can play in reverse, and any other
 * activity just finishes.
 */
package calrotor.droid.router;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import calrotor.shared.router.BackRequest;
import calrotor.shared.ui.page.Page;

/**
 * Implements the shared element transition when going back.
 *
 */
public class SharedElementBackAnimator implements BackAnimator {

    @Override
    public void animate(Page currentPage, BackRequest request, Activity activity, Runnable onComplete) {
        if (activity instanceof AppCompatActivity)
            ((AppCompatActivity)activity).supportFinishAfterTransition();
        else
            activity.finish();
        // Runs right after the finish begins, without waiting for the return transition to end.
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
