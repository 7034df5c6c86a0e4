/*
 * Fades a view's alpha to a fixed end value, then writes the alpha the view actually reached back
 * to the element's opacity, whether the animation ended or was cancelled.
 */
package calrotor.droid.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import calrotor.shared.ui.RenderElement;

public class OpacityAnimator extends BaseAnimator {

    private View mView;
    private RenderElement mElement;
    private float mEndValue;

    public OpacityAnimator(RenderElement element, View view, float endValue) {
        mElement = element;
        mView = view;
        mEndValue = endValue;
    }

    @Override
    public Animator createDroidAnimatorInternal() {
        // Only an end value is given, so ObjectAnimator starts from the view's alpha at the time
        // the animator starts.
        return ObjectAnimator.ofPropertyValuesHolder(mView, PropertyValuesHolder.ofFloat("Alpha", mEndValue));
    }

    @Override
    public void fulfillModel() {
        mElement.setOpacity(mView.getAlpha());
    }
}
