package calrotor.droid.renderer.collectionview;

import android.support.v4.view.VelocityTrackerCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Keeps the most recent velocity of the current gesture in pixels per second, so it can still be
 * read after the finger is lifted.
 */
public class LastVelocityTracker {

    private VelocityTracker mVelocityTracker;
    private float mLastXVelocity;
    private float mLastYVelocity;

    public float getLastXVelocity() {
        return mLastXVelocity;
    }

    public float getLastYVelocity() {
        return mLastYVelocity;
    }

    public void trackMotion(MotionEvent event) {

        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);

        // A move event that arrives before any down event is ignored because no tracker exists
        // yet.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mVelocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain();
                }
                else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker.clear();
                }
                // A new gesture starts from zero, so values from the previous gesture are never
                // reported.
                mLastXVelocity = 0;
                mLastYVelocity = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // Compute the velocity in pixels per second, then read it for this pointer ID.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    mLastXVelocity = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);
                    mLastYVelocity = VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId);
                }
                break;
            // The values from the last move are kept, which lets callers read the release velocity
            // after the up event.
            case MotionEvent.ACTION_UP:
                break;
        }
    }
}
