/*
 * Carries a request to animate one named property toward an end value. The name and end value are
 * fixed at construction. The animator starts null and can be filled in afterwards through
 * setAnimator.
 */
package calrotor.shared.animation;

public class AnimatePropertyRequestedEvent {
    private Animator mAnimator;
    private String mPropertyName;
    private Object mEndValue;

    public AnimatePropertyRequestedEvent(String propertyName, Object endValue) {
        mPropertyName = propertyName;
        mEndValue = endValue;
    }

    public String getPropertyName() {
        return mPropertyName;
    }

    public Object getEndValue() {
        return mEndValue;
    }

    public Animator getAnimator() {
        return mAnimator;
    }

    public void setAnimator(Animator animator) {
        mAnimator = animator;
    }
}
