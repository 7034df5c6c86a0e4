/*
 * A render element for a text button. Its text, color, padding, font, alignment and transform are
 * plain properties. Each setter keeps the previous value, stores the new one and fires a change
 * under the matching property name, passing both values.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.base.Font;
import calrotor.shared.ui.base.TextAlignment;
import calrotor.shared.ui.layout.Thickness;

public class Button extends RenderElement {

    /**
     * These are the property names passed to firePropertyChange by the matching setters; each is
     * the field name without the m prefix.
     */
    public static final String TEXT_PROPERTY = "text";
    public static final String TEXT_COLOR_PROPERTY = "textColor";
    public static final String PADDING_PROPERTY = "padding";
    public static final String FONT_PROPERTY = "font";
    public static final String TEXT_ALIGNMENT_PROPERTY = "textAlignment";
    public static final String TEXT_TRANSFORM_PROPERTY = "textTransform";

    /**
     * The text has no default and stays null until setText is called.
     */
    private String mText;
    /**
     * Text color, padding and font start at their DEFAULT constants, alignment starts at CENTER
     * and transform at NONE, so only the text starts out null.
     */
    private Color mTextColor = Color.DEFAULT;
    private Thickness mPadding = Thickness.DEFAULT;
    private Font mFont = Font.DEFAULT;
    private TextAlignment mTextAlignment = TextAlignment.CENTER;
    private TextTransform mTextTransform = TextTransform.NONE;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        // The old value is captured before assignment so that the fired change carries both the
        // previous and the new text.
        String oldText = mText;
        mText = text;
        firePropertyChange(TEXT_PROPERTY, oldText, text);
    }

    public Color getTextColor() {
        return mTextColor;
    }

    public void setTextColor(Color textColor) {
        Color oldTextColor = mTextColor;
        mTextColor = textColor;
        firePropertyChange(TEXT_COLOR_PROPERTY, oldTextColor, textColor);
    }

    public Thickness getPadding() {
        return mPadding;
    }

    public void setPadding(Thickness padding) {
        Thickness oldPadding = mPadding;
        mPadding = padding;
        firePropertyChange(PADDING_PROPERTY, oldPadding, padding);
    }

    public Font getFont() {
        return mFont;
    }

    public void setFont(Font font) {
        Font oldFont = mFont;
        mFont = font;
        firePropertyChange(FONT_PROPERTY, oldFont, font);
    }

    public TextAlignment getTextAlignment() {
        return mTextAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        TextAlignment oldTextAlignment = mTextAlignment;
        mTextAlignment = textAlignment;
        firePropertyChange(TEXT_ALIGNMENT_PROPERTY, oldTextAlignment, textAlignment);
    }

    public TextTransform getTextTransform() {
        return mTextTransform;
    }

    /**
     * Follows the same pattern as the other setters and reports under TEXT_TRANSFORM_PROPERTY.
     */
    public void setTextTransform(TextTransform newMode) {
        TextTransform oldTextTransform = mTextTransform;
        mTextTransform = newMode;
        firePropertyChange(TEXT_TRANSFORM_PROPERTY, oldTextTransform, newMode);
    }
}
