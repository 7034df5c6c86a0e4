/*
 * Starts the target activity with a fade-in for the new screen while the old one holds still.
 * onComplete then runs on the UI thread after a fixed 200 ms delay, not on an animation-end event.
 */
package calrotor.droid.router;

import android.app.Activity;
import android.content.Intent;

import calrotor.droid.R;
import calrotor.shared.DI;
import calrotor.shared.router.PresentRequest;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.page.Page;

/**
 * Default implementation of a {@link PresentAnimator} that simply fades in the new page.
 * 
 */
public class FadeInPresentAnimator implements PresentAnimator {
    @Override
    public void animate(Page fromPage, Page toPage, PresentRequest request, Activity activity, Intent intent,
        Runnable onComplete) {
        activity.startActivity(intent);
        // Called immediately after startActivity so the transition applies to this launch.
        activity.overridePendingTransition(R.anim.calrotor_fade_in, R.anim.calrotor_hold);
        if (onComplete != null) {
            DI.get(ThreadService.class).runDelayedOnUiThread(onComplete, 200);
        }
        
    }
}
