/*
 * Static tables that link present-mode and back-mode names to animator objects, filled at class
 * load with FadeIn, FadeOut and the two SharedElement animators. animatePresent and animateBack
 * pick the animator named by the request's mode. A mode with no registered animator falls back to
 * a plain startActivity or finish, with onComplete run at once. Adding under an existing name
 * replaces that animator.
 */
package calrotor.droid.router;

import android.app.Activity;
import android.content.Intent;

import calrotor.shared.router.BackRequest;
import calrotor.shared.router.PresentRequest;
import calrotor.shared.ui.page.Page;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the mapping between various named transitions and the underlying animation
 * classes. Look here to add support for new animations. 
 */

public final class RouteAnimator {

    /**
     * The two maps are separate, so the name SharedElement refers to a different animator for
     * present and for back.
     */
    private static Map<String, PresentAnimator> sPresentAnimators = new HashMap<>();
    private static Map<String, BackAnimator> sBackAnimators = new HashMap<>();

    static {
        addPresentAnimator("FadeIn", new FadeInPresentAnimator());
        addPresentAnimator("SharedElement", new SharedElementPresentAnimator());

        addBackAnimator("FadeOut", new FadeOutBackAnimator());
        addBackAnimator("SharedElement", new SharedElementBackAnimator());
    }

    public static void addPresentAnimator(String presentMode, PresentAnimator animator) {
        sPresentAnimators.put(presentMode, animator);
    }

    public static void addBackAnimator(String backMode, BackAnimator animator) {
        sBackAnimators.put(backMode, animator);
    }

    public static void animatePresent(Page fromPage, Page toPage, PresentRequest request, Activity activity,
                                      Intent intent, Runnable onComplete) {

        // Example: mode FadeIn reaches FadeInPresentAnimator, while a name never registered, or a
        // null mode, goes to the else branch.
        if (sPresentAnimators.containsKey(request.getPresentMode())) {
            sPresentAnimators.get(request.getPresentMode()).animate(fromPage, toPage, request, activity, intent, onComplete);
        } else {
            activity.startActivity(intent);
            if (onComplete != null)
                onComplete.run();
        }
    }

    public static void animateBack(Page currentPage, BackRequest request, Activity activity, Runnable onComplete) {

        // Back requests are looked up by name in the same way, with unregistered or null modes
        // falling through to a plain finish.
        if (sBackAnimators.containsKey(request.getBackMode())) {
            sBackAnimators.get(request.getBackMode()).animate(currentPage, request, activity, onComplete);
        } else {
            // No animation
            activity.finish();
            if (onComplete != null)
                onComplete.run();
        }
    }
}
