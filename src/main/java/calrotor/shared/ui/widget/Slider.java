/*
 * Holds a slider's range and current position as observable floats, starting with a 0 to 1 range
 * and the value at 0.5 in the middle. Each setter fires its own property change. No setter clamps
 * the value to the range or checks that the minimum stays below the maximum, so callers must keep
 * that order themselves.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.ui.RenderElement;

public class Slider extends RenderElement {

    public static final String MIN_VALUE_PROPERTY = "minValue";
    public static final String MAX_VALUE_PROPERTY = "maxValue";
    public static final String VALUE_PROPERTY = "value";

    private float mMinValue = 0f;
    private float mMaxValue = 1f;
    private float mValue = 0.5f;

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        // Boxed into Float so the event carries an object; the other two setters do the same.
        Float oldValue = mMinValue;
        mMinValue = minValue;
        firePropertyChange(MIN_VALUE_PROPERTY, oldValue, mMinValue);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        Float oldValue = mMaxValue;
        mMaxValue = maxValue;
        firePropertyChange(MAX_VALUE_PROPERTY, oldValue, mMaxValue);
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        Float oldValue = mValue;
        mValue = value;
        firePropertyChange(VALUE_PROPERTY, oldValue, mValue);
    }
}
