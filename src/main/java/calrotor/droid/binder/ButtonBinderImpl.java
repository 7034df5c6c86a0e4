/*
 * Keeps an Android Button in step with a shared Button element. bind stores both and passes this
 * binder to RendererUtil.bindAndUpdate. Each update method is tagged @ElementObserver with the
 * element property it mirrors, and it reads the stored element to set the view. Color, font and
 * padding left at their default are skipped, so the view keeps its themed values for them.
 */
package calrotor.droid.binder;

import android.util.TypedValue;

import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.conversion.FontConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.conversion.TextAlignmentConversions;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.widget.Button;
import calrotor.shared.ui.widget.TextTransform;

public class ButtonBinderImpl implements ButtonBinder {
    private Button mElement;
    private android.widget.Button mView;

    @Override
    public void bind(Button element, android.widget.Button nativeView) {
        // The view and element are stored first; every update method reads both fields.
        mView = nativeView;
        mElement = element;

        RendererUtil.bindAndUpdate(this, mElement);
    }

    @ElementObserver("textAlignment")
    public void updateTextAlignment() {
        mView.setGravity(TextAlignmentConversions.toGravityFlags(mElement.getTextAlignment()));
    }

    @ElementObserver("text")
    public void updateText() {
        // Upper-casing happens only on the copy sent to the view; the element keeps its text as
        // given.
        if (mElement.getTextTransform() == TextTransform.UPPER_CASE) {
            mView.setText(mElement.getText().toUpperCase());
        }
        else {
            mView.setText(mElement.getText());
        }
    }

    @ElementObserver("textColor")
    public void updateTextColor() {
        if (!mElement.getTextColor().isDefault()) {
            mView.setTextColor(ColorConversions.toDroidRgba(mElement.getTextColor()));
        }
    }

    @ElementObserver("font")
    public void updateFont() {
        if (!mElement.getFont().isDefault()) {
            mView.setTypeface(FontConversions.toDroidTypeface(mElement.getFont()));
            // The size is given in scaled pixels, so it follows the user's font scale as well as
            // screen density.
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mElement.getFont().getFontSize());
        }
    }

    @ElementObserver("padding")
    public void updatePadding() {
        if (!mElement.getPadding().isDefault()) {
            mView.setPadding(SizeConversions.dpToPixel(mElement.getPadding().getLeft()), SizeConversions.dpToPixel(mElement.getPadding().getTop()), SizeConversions.dpToPixel(mElement.getPadding().getRight()), SizeConversions.dpToPixel(mElement.getPadding().getBottom()));
            // Zeroing both the View minimums and the TextView min sizes, and dropping font
            // padding, lets small padding actually shrink the button instead of the theme's
            // minimum size padding it out.
            mView.setMinimumHeight(0);
            mView.setMinHeight(0);
            mView.setMinimumWidth(0);
            mView.setMinWidth(0);
            mView.setIncludeFontPadding(false);
        }
    }
}
