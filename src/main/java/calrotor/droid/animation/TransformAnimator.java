/*
 * Animates a view's translation, scale and rotation toward a target Transform. When the animation
 * ends or is cancelled, it writes the view's resulting state back to the element as a new
 * Transform. Translations are converted from dp to pixels for the view, and back to dp for the
 * model.
 */
package calrotor.droid.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import calrotor.droid.conversion.SizeConversions;
import calrotor.shared.ui.DefaultUtil;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Transform;

import java.util.ArrayList;
import java.util.List;

public class TransformAnimator extends BaseAnimator {

    private View mView;
    private RenderElement mElement;
    private Transform mEndValue;

    public TransformAnimator(RenderElement element, View view, Transform endValue) {
        mElement = element;
        mView = view;
        mEndValue = endValue;
    }

    @Override
    public Animator createDroidAnimatorInternal() {

        // Capacity for the five properties that can be animated.
        List<PropertyValuesHolder> propertyValuesHolders = new ArrayList<>(5);

        // Components equal to DefaultUtil's default float are left out, so those properties keep
        // their current values; if all five are default, the animator gets no values to animate.
        if (!DefaultUtil.isDefaultFloat(mEndValue.getTranslateX())) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat("TranslationX", SizeConversions.dpToPixel(mEndValue.getTranslateX())));
        }
        if (!DefaultUtil.isDefaultFloat(mEndValue.getTranslateY())) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat("TranslationY", SizeConversions.dpToPixel(mEndValue.getTranslateY())));
        }
        if (!DefaultUtil.isDefaultFloat(mEndValue.getScaleX())) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat("ScaleX", mEndValue.getScaleX()));
        }
        if (!DefaultUtil.isDefaultFloat(mEndValue.getScaleY())) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat("ScaleY", mEndValue.getScaleY()));
        }
        if (!DefaultUtil.isDefaultFloat(mEndValue.getRotation())) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat("Rotation", mEndValue.getRotation()));
        }

        return ObjectAnimator.ofPropertyValuesHolder(mView, propertyValuesHolders.toArray(new PropertyValuesHolder[propertyValuesHolders.size()]));
    }

    @Override
    public void fulfillModel() {
        // All five values are read back from the view, including the ones that were not animated.
        // Translations are cast to int pixels before conversion, so a translation of 10.7 px
        // becomes 10 px before pixelToDp. Scale and rotation are copied as read.
        mElement.setTransform(new Transform(
                SizeConversions.pixelToDp((int) mView.getTranslationX()), SizeConversions.pixelToDp((int) mView.getTranslationY()),
                mView.getScaleX(), mView.getScaleY(), mView.getRotation()));
    }
}
