package calrotor.droid.router;

import android.app.Activity;

import calrotor.droid.R;
import calrotor.shared.DI;
import calrotor.shared.router.BackRequest;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.page.Page;

/**
 * Default implementation of a {@link BackAnimator} that fades out the current page revealing
 * the from page underneath.
 */
public class FadeOutBackAnimator implements BackAnimator {

    @Override
    public void animate(Page currentPage, BackRequest request, Activity activity, Runnable onComplete) {
        // Finish comes before overridePendingTransition so the override applies to this closing
        // transition: the current page fades out while the previous one is held.
        activity.finish();
        activity.overridePendingTransition(R.anim.calrotor_hold, R.anim.calrotor_fade_out);
        if (onComplete != null) {
            DI.get(ThreadService.class).runDelayedOnUiThread(onComplete, 200);
        }

    }
}
