/*
 * Swaps the content of a ContentUpdatable using one of three transitions: an immediate swap, a
 * fade out followed by a fade in, or a cross fade. Each mode calls the same ContentUpdatable
 * methods in a different order: read the current view, add the new content, and remove the old
 * view. Every animation runs for 300 ms and animates the alpha property through ObjectAnimator.
 */
package calrotor.droid.renderer.container;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import calrotor.droid.ViewUtil;
import calrotor.shared.ui.container.ContentTransitionMode;

public final class ContentTransitionUtil {

    /**
     * NONE removes the current view and adds the new content at once. FADE defers the swap until
     * the fade out ends, so the old view stays visible until its alpha reaches 0, and the new view
     * then fades in.
     */
    public static void updateContent(final ContentUpdatable updatable, final ContentTransitionMode transitionMode) {
        switch (transitionMode) {
            case NONE:
                updatable.removeContentView(updatable.getContentView());
                updatable.addNewContent();
                break;
            case FADE:
                fadeOut(updatable, new Runnable() {
                    @Override
                    public void run() {
                        updatable.removeContentView(updatable.getContentView());
                        updatable.addNewContent();
                        fadeIn(updatable);
                    }
                });
                break;
            case CROSS_FADE:
                crossFade(updatable);
                break;
            default:
                throw new RuntimeException("Unexpected transition animation type " + transitionMode);
        }
    }

    /**
     * The new content is added first so that the old and new views overlap while one fades out and
     * the other fades in. The old view is removed only when the animation set ends.
     */
    private static void crossFade(final ContentUpdatable updatable) {
        final View oldView = updatable.getContentView();
        updatable.addNewContent();
        final View newView = updatable.getContentView();

        // If addNewContent leaves the same view in place, or both views are null, nothing animates
        // and nothing is removed.
        if (oldView != newView) {
            AnimatorSet animatorSet = new AnimatorSet();

            if (oldView != null) {
                ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(oldView, "alpha", 1f, 0f);
                // Each play call adds an independent node to the set, so both fades start at the
                // same moment.
                animatorSet.play(fadeOutAnimator);
            }

            if (newView != null) {
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(newView, "alpha", 0f, 1f);
                animatorSet.play(fadeInAnimator);
            }

            // Setting the duration on the set applies 300 ms to every child animator.
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // An Animator that is cancelled also reports its end, so the old view is
                    // removed whether the set finishes or is cancelled.
                    updatable.removeContentView(oldView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Fades the current view out and then runs the callback. With no current view, the callback
     * runs at once.
     */
    private static void fadeOut(final ContentUpdatable updatable, final Runnable finishedCallback) {
        final View view = updatable.getContentView();
        if (view != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // disableAll runs at the start, and enableAll runs on both end and cancel, so
                    // the view is restored however the animation stops.
                    ViewUtil.disableAll(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewUtil.enableAll(view);
                    // In FADE mode, this callback performs the swap and starts the fade in.
                    if (finishedCallback != null) {
                        finishedCallback.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ViewUtil.enableAll(view);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else {
            finishedCallback.run();
        }
    }

    /**
     * Fades in whatever getContentView returns after addNewContent. If the new content left no
     * view, nothing animates.
     */
    private static void fadeIn(final ContentUpdatable updatable) {
        if (updatable.getContentView() != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(updatable.getContentView(), "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.start();
        }
    }

}
