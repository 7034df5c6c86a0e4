/*
 * Copies a Transform onto a view. Translations are converted from dp to whole pixels, while
 * rotation and both scale factors are passed through unchanged.
 */
package calrotor.droid.conversion;

import android.view.View;

import calrotor.shared.ui.base.Transform;

public final class TransformConversions {
    private TransformConversions(){
        throw new IllegalStateException("Should not happen");
    }

    public static void applyToView(Transform transform, View view){
        view.setTranslationX(SizeConversions.dpToPixel(transform.getTranslateX()));
        view.setTranslationY(SizeConversions.dpToPixel(transform.getTranslateY()));
        view.setRotation(transform.getRotation());
        view.setScaleX(transform.getScaleX());
        view.setScaleY(transform.getScaleY());
    }
}
