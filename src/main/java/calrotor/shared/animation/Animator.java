/*
 * Base for animators: holds timing settings (duration, delay, loop flag and loop delay, which
 * default to zero or false), a curve name that defaults to EaseInOut, and an optional key.
 * Subclasses supply start and stop.
 */
package calrotor.shared.animation;

public abstract class Animator {
    /**
     * Key under which Animation.runAnimation files this animator; a null or blank key leaves it
     * untracked, so it can't be stopped by key.
     */
    private String mKey;
    private long mDuration = 0;
    private long mDelay = 0;
    private boolean mLoop = false;
    private long mLoopDelay = 0;
    private String mCurve = "EaseInOut";

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getDelay() {
        return mDelay;
    }

    public void setDelay(long delay) {
        mDelay = delay;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public long getLoopDelay() {
        return mLoopDelay;
    }

    public void setLoopDelay(long loopDelay) {
        mLoopDelay = loopDelay;
    }

    public String getCurve() {
        return mCurve;
    }

    public void setCurve(String curve) {
        mCurve = curve;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public abstract void start();
    public abstract void stop();
}
