/*
 * Carries out page navigation on Android by starting and finishing activities. Present, push and
 * modal all use handlePresent. It takes the host activity of the source page, builds an intent for
 * the activity class resolved from the target page's class, adds the target page id, and passes
 * everything to RouteAnimator. Replace-all-modal starts the target in a cleared task and finishes
 * the old activity when done. Back hands the current activity to RouteAnimator.animateBack.
 */
package calrotor.droid.router;

import android.app.Activity;
import android.content.Intent;

import calrotor.droid.AvantDroid;
import calrotor.shared.core.util.Callback;
import calrotor.shared.core.util.CallbackUtil;
import calrotor.shared.router.BackRequest;
import calrotor.shared.router.BaseRouteHandler;
import calrotor.shared.router.PresentRequest;
import calrotor.shared.ui.page.Page;

/**
 * Default implementation of the {@link RouteHandler}. Called by the framework to support navigation
 * of Android pages. Most of the work is done in {@link RouteAnimator}.
 * 
 */
public class DefaultRouteHandler extends BaseRouteHandler {

    protected void handlePresent(Page fromPage, Page toPage, PresentRequest presentRequest, Callback<Void> callback) {
        final Activity activity = AvantDroid.getHostActivity(fromPage);
        // PageActivityResolver returns PageActivity when no registered class matches the page's
        // hierarchy.
        Intent intent = new Intent(activity, PageActivityResolver.resolve(toPage.getClass()));
        // Only the page id goes into the intent, not the Page object.
        intent.putExtra(AvantDroid.PAGE_ID_KEY, toPage.getId());
        RouteAnimator.animatePresent(fromPage, toPage, presentRequest, activity, intent, CallbackUtil.toSuccessRunnable(callback));
    }

    @Override
    protected void handlePush(Page fromPage, Page toPage, PresentRequest presentRequest, Callback<Void> callback) {
        handlePresent(fromPage, toPage, presentRequest, callback);
    }

    @Override
    protected void handleModal(Page fromPage, Page toPage, PresentRequest presentRequest, Callback<Void> callback) {
        handlePresent(fromPage, toPage, presentRequest, callback);
    }

    @Override
    protected void handleReplaceAllModal(Page fromPage, Page toPage, PresentRequest presentRequest, final Callback<Void>
        callback) {
        final Activity activity = AvantDroid.getHostActivity(fromPage);
        Intent intent = new Intent(activity, PageActivityResolver.resolve(toPage.getClass()));
        intent.putExtra(AvantDroid.PAGE_ID_KEY, toPage.getId());
        // NEW_TASK with CLEAR_TASK makes the target the root of a fresh task and removes the
        // existing activities, so Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        RouteAnimator.animatePresent(fromPage, toPage, presentRequest, activity, intent, new Runnable() {
            @Override
            public void run() {
                // The old activity is finished only after the animator runs this completion, and
                // callback may be null, in which case nothing is reported.
                activity.finish();
                if (callback != null)
                    callback.success(null);
            }
        });
    }

    @Override
    protected void handleBack(Page currentPage, BackRequest backRequest, Callback<Void> callback) {
        Activity activity = AvantDroid.getHostActivity(currentPage);
        RouteAnimator.animateBack(currentPage, backRequest, activity, CallbackUtil.toSuccessRunnable(callback));
    }
}
