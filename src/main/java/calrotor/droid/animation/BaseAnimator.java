/*
 * Drives a shared Animator model with an Android property animator. Subclasses supply that
 * animator, and fulfillModel copies the view's final state back into the model. The Android
 * animator is built lazily with the model's duration and curve. start can wait for the model's
 * delay on the UI thread through ThreadService. For looping models, each end builds a fresh
 * animator and starts it again, after the loop delay if one is set, for as long as mStarted stays
 * true. stop clears mStarted and cancels the current animator, and an end or cancel that does not
 * restart calls fulfillModel.
 */
package calrotor.droid.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import calrotor.shared.DI;
import calrotor.shared.animation.Animator;
import calrotor.shared.service.ThreadService;

public abstract class BaseAnimator extends Animator {

    /**
     * The current Android animator; each loop round replaces it, so stop cancels whichever round
     * is running.
     */
    private android.animation.Animator mDroidAnimator;
    /**
     * True between start and stop; the delayed runnables and the loop end handler read it to
     * decide whether to go on.
     */
    private boolean mStarted = false;

    protected abstract android.animation.Animator createDroidAnimatorInternal();
    public abstract void fulfillModel();

    private android.animation.Animator createDroidAnimator() {
        android.animation.Animator animator = this.createDroidAnimatorInternal();
        animator.setDuration(this.getDuration());
        // An unknown curve name throws IllegalArgumentException, so building the animator fails
        // instead of falling back to a default interpolator.
        switch (this.getCurve()) {
            case "EaseInOut": {
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            }
            case "EaseIn": {
                animator.setInterpolator(new AccelerateInterpolator());
                break;
            }
            case "EaseOut": {
                animator.setInterpolator(new DecelerateInterpolator());
                break;
            }
            case "Linear": {
                animator.setInterpolator(new LinearInterpolator());
                break;
            }
            default: {
                throw new IllegalArgumentException("Unrecognized curve type " + this.getCurve());
            }
        }

        if (this.isLoop()) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // The finished animator is detached from this listener, so it no longer calls
                    // back into the loop once a new animator takes over.
                    animator.removeAllListeners();
                    if (mStarted) {
                        //keep chugging
                        mDroidAnimator = createDroidAnimator();
                        if (getLoopDelay() > 0) {
                            DI.get(ThreadService.class).runDelayedOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again after the wait, because stop may have run in
                                    // between; if it has, the model is written from the view
                                    // instead of starting the next round.
                                    if (mStarted) {
                                        mDroidAnimator.start();
                                    } else {
                                        fulfillModel();
                                    }
                                }
                            }, getLoopDelay());
                        } else {
                            mDroidAnimator.start();
                        }
                    } else {
                        fulfillModel();
                    }
                }

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    fulfillModel();
                }
            });
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    fulfillModel();
                }

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    fulfillModel();
                }
            });
        }

        return animator;
    }

    /**
     * Built on the first call with the duration, curve and loop settings current at that time;
     * changes made later reach the animator only when a loop round rebuilds it.
     */
    public android.animation.Animator getDroidAnimator() {
        if (mDroidAnimator == null) {
            mDroidAnimator = this.createDroidAnimator();
        }
        return mDroidAnimator;
    }

    @Override
    public void start() {
        mStarted = true;
        if (this.getDelay() > 0) {
            DI.get(ThreadService.class).runDelayedOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A stop during the wait has cleared mStarted, so the animation does not start.
                    if (mStarted) {
                        getDroidAnimator().start();
                    }
                }
            }, this.getDelay());
        } else {
            this.getDroidAnimator().start();
        }
    }

    @Override
    public void stop() {
        // mStarted is cleared before cancel, so the loop end handler writes the model instead of
        // restarting, and a start still waiting for its delay does not run.
        mStarted = false;
        if (mDroidAnimator != null) {
            mDroidAnimator.cancel();
        }
    }

    /**
     * Empty bodies for all four callbacks, so the listeners above override only end and cancel.
     */
    abstract static class AnimatorListenerAdapter implements android.animation.Animator.AnimatorListener {
        @Override
        public void onAnimationStart(android.animation.Animator animation) {
        }

        @Override
        public void onAnimationCancel(android.animation.Animator animation) {
        }

        @Override
        public void onAnimationEnd(android.animation.Animator animation) {
        }

        @Override
        public void onAnimationRepeat(android.animation.Animator animation) {
        }
    }
}
