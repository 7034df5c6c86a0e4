/*
 * A render element with one observable color, starting at Color.DEFAULT; setColor fires "color"
 * with the previous and new value.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;

public class RightTriangle extends RenderElement {
    public static final String COLOR_PROPERTY = "color";

    private Color mColor = Color.DEFAULT;

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color color) {
        Color oldValue = mColor;
        mColor = color;
        firePropertyChange(COLOR_PROPERTY, oldValue, mColor);
    }
}
