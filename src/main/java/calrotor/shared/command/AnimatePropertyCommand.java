/*
 * Animates a property of a render element. invokeInternal builds an animator with getAnimator and
 * hands it to Animation.runAnimation, which starts it. getAnimator resolves the target element,
 * looks up the named property by reflection, and matches the configured value to the property's
 * setter type. It then asks the element for an animator toward that value and copies this
 * command's timing, curve and key onto it.
 */
package calrotor.shared.command;

import calrotor.shared.animation.Animation;
import calrotor.shared.animation.Animator;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.ui.RenderElement;

public class AnimatePropertyCommand extends Command {
    /**
     * Copied onto the animator so Animation can group it and stop it by key; a blank key leaves it
     * untracked.
     */
    private String mKey;
    private String mName;
    /**
     * Name of the element to animate on the page; null means the command's own render element.
     */
    private String mTarget;
    private Object mValue;

    private String mCurve = "EaseInOut";
    private long mDuration = 0;
    private long mDelay = 0;
    private boolean mLoop = false;
    private long mLoopDelay = 0;

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    public String getCurve() {
        return mCurve;
    }

    public void setCurve(String curve) {
        mCurve = curve;
    }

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

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    @Override
    protected void invokeInternal() throws Exception {
        Animation.runAnimation(getAnimator());
    }

    @SuppressWarnings("unchecked")
    protected Animator getAnimator() throws Exception {
        // With a null target name this is the command's own element; with a name it is looked up
        // on the page, and it is null when the page or the named element is missing.
        RenderElement target = getTargetElement(getRenderElement(), getTarget());

        // These checks throw IllegalStateException before any animator is created, so nothing
        // starts when the target, end value or property is missing.
        if (target == null) {
            throw new IllegalStateException("Cannot find element with name " + getTarget());
        }

        if (getValue() == null) {
            throw new IllegalStateException("End value not specified");
        }

        PropertyInfo propertyInfo = Reflector.getProperty(target.getClass(), mName);

        if (propertyInfo == null) {
            throw new IllegalStateException("Cannot get property " + mName + " on class " + target.getClass());
        }

        // The end value is matched against the setter's parameter type, the type the property
        // accepts when assigned.
        Class propertyType = propertyInfo.getSetterType();

        Object endValue = DynamicUtil.getCompatibleValue(propertyType, getValue());

        Animator animator = target.animateProperty(mName, endValue);

        // The settings are copied after the element creates the animator and before it is
        // returned, so runAnimation starts it with this command's timing and can file it under the
        // key.
        animator.setDuration(getDuration());
        animator.setDelay(getDelay());
        animator.setLoop(isLoop());
        animator.setLoopDelay(getLoopDelay());
        animator.setCurve(getCurve());
        animator.setKey(getKey());

        return animator;
    }
}
