/*
 * Holds a text element's display state as observable properties: each setter stores the new value
 * and then fires a change event under its string key, so listeners read the value already in
 * place. Text can be given as plain text, HTML text or a FormattedString. These are separate
 * fields, and setting one does not clear the others. The constructor wires two listeners that keep
 * the FormattedString on the label's binding context and dispose any FormattedString that is
 * replaced. dispose() releases the FormattedString the label still holds. Subclasses such as
 * TextView inherit all of this unchanged.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.base.Font;
import calrotor.shared.ui.base.FormattedString;
import calrotor.shared.ui.base.TextAlignment;
import calrotor.shared.ui.layout.Thickness;

public class Label extends RenderElement {

    /**
     * These strings are the keys firePropertyChange sends and listeners register under; renaming
     * one detaches any listener keyed by the old string.
     */
    public static final String TEXT_PROPERTY = "text";
    public static final String FONT_PROPERTY = "font";
    public static final String TEXT_COLOR_PROPERTY = "textColor";
    public static final String TEXT_ALIGNMENT_PROPERTY = "textAlignment";
    public static final String PADDING_PROPERTY = "padding";
    public static final String FORMATTED_TEXT_PROPERTY = "formattedText";
    public static final String MAX_LINES_PROPERTY = "maxLines";
    public static final String DROID_LINE_SPACING_MULTIPLIER_PROPERTY = "droidLineSpacingMultiplier";
    public static final String DROID_LINE_SPACING_EXTRA_PROPERTY = "droidLineSpacingExtra";
    public static final String TEXT_TRANSFORM_PROPERTY = "textTransform";
    public static final String ELLIPSIS_MODE_PROPERTY = "ellipsisMode";
    public static final String HTML_TEXT_PROPERTY = "htmlText";

    private String mText;
    private Color mTextColor = Color.DEFAULT;
    private Font mFont = Font.DEFAULT;
    /**
     * Null means no formatted text; the label disposes the instance it holds when it is replaced
     * or when the label is disposed.
     */
    private FormattedString mFormattedText = null;
    private TextAlignment mTextAlignment = TextAlignment.LEFT;
    private EllipsisMode mEllipsisMode = EllipsisMode.NONE;
    private Thickness mPadding = Thickness.DEFAULT;
    /**
     * Defaults to Integer.MAX_VALUE, the largest int, so no smaller line cap applies until one is
     * set.
     */
    private int mMaxLines = Integer.MAX_VALUE;
    /**
     * Extra starts at 0 and the multiplier at 1, the neutral values for an added offset and a
     * scale factor.
     */
    private float mDroidLineSpacingExtra= 0;
    private float mDroidLineSpacingMultiplier = 1;
    private TextTransform mTextTransform = TextTransform.NONE;
    private String mHtmlText;

    /**
     * Registers two listeners, so the formatted text ends up on the current binding context
     * whichever of the two is changed last.
     */
    public Label() {
        // A new binding context must also reach the held FormattedString, or the formatted text
        // would keep resolving against the previous context.
        addPropertyChangeListener(BINDING_CONTEXT_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                if(getFormattedText() != null)
                {
                    getFormattedText().setBindingContext(getBindingContext());
                }
            }
        });
        addPropertyChangeListener(FORMATTED_TEXT_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                // The identity check skips disposal when the same instance is set again, as in
                // calling setFormattedText(f) twice, which would otherwise dispose the string
                // still in use.
                if(oldValue != null && oldValue != newValue)
                {
                    FormattedString oldFormattedString = (FormattedString)oldValue;
                    oldFormattedString.dispose();
                }

                // The setter assigns the field before firing, so getFormattedText() here already
                // returns the new value; a null new value leaves nothing to bind.
                if(getFormattedText() != null)
                {
                    getFormattedText().setBindingContext(getBindingContext());
                }
            }
        });
    }

    public String getText() {
        return mText;
    }

    /**
     * Like every setter in this class, it updates the field first and then fires with the previous
     * value as old and the argument as new.
     */
    public void setText(String text) {
        String oldValue = mText;
        mText = text;
        firePropertyChange(TEXT_PROPERTY, oldValue, text);
    }

    public Color getTextColor() {
        return mTextColor;
    }

    public void setTextColor(Color textColor) {
        Color oldValue = mTextColor;
        mTextColor = textColor;
        firePropertyChange(TEXT_COLOR_PROPERTY, oldValue, textColor);
    }

    public Font getFont() {
        return mFont;
    }

    public void setFont(Font font) {
        Font oldValue = mFont;
        mFont = font;
        firePropertyChange(FONT_PROPERTY, oldValue, font);
    }

    public FormattedString getFormattedText() {
        return mFormattedText;
    }

    /**
     * Replacing the value triggers the constructor's listener, which disposes the previous
     * instance, so callers must not keep using a FormattedString after swapping it out.
     */
    public void setFormattedText(FormattedString formattedText) {
        FormattedString oldValue = mFormattedText;
        mFormattedText = formattedText;
        firePropertyChange(FORMATTED_TEXT_PROPERTY, oldValue, formattedText);
    }

    public TextAlignment getTextAlignment() {
        return mTextAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        TextAlignment oldValue = mTextAlignment;
        mTextAlignment = textAlignment;
        firePropertyChange(TEXT_ALIGNMENT_PROPERTY, oldValue, textAlignment);
    }

    public Thickness getPadding() {
        return mPadding;
    }

    public void setPadding(Thickness padding) {
        Thickness oldValue = mPadding;
        mPadding = padding;
        firePropertyChange(PADDING_PROPERTY, oldValue, padding);
    }

    @Override
    public void dispose()
    {
        // The element's own teardown runs first, then the held FormattedString is disposed; a null
        // formatted text is skipped.
        super.dispose();

        if(getFormattedText() != null)
        {
            getFormattedText().dispose();
        }
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public void setMaxLines(int maxLines) {
        // The int is boxed into an Integer because the change event carries objects; the float
        // setters below box into Float the same way.
        Integer oldValue = mMaxLines;
        mMaxLines = maxLines;
        firePropertyChange(MAX_LINES_PROPERTY, oldValue, maxLines);
    }

    public float getDroidLineSpacingExtra() {
        return mDroidLineSpacingExtra;
    }

    public void setDroidLineSpacingExtra(float droidLineSpacingExtra) {
        Float oldValue = mDroidLineSpacingExtra;
        mDroidLineSpacingExtra = droidLineSpacingExtra;
        firePropertyChange(DROID_LINE_SPACING_EXTRA_PROPERTY, oldValue, droidLineSpacingExtra);
    }

    public float getDroidLineSpacingMultiplier() {
        return mDroidLineSpacingMultiplier;
    }

    public void setDroidLineSpacingMultiplier(float droidLineSpacingMultiplier) {
        Float oldValue = mDroidLineSpacingMultiplier;
        mDroidLineSpacingMultiplier = droidLineSpacingMultiplier;
        firePropertyChange(DROID_LINE_SPACING_MULTIPLIER_PROPERTY, oldValue, droidLineSpacingMultiplier);
    }

    public TextTransform getTextTransform() {
        return mTextTransform;
    }

    public void setTextTransform(TextTransform newMode) {
        TextTransform oldMode = mTextTransform;
        mTextTransform = newMode;
        firePropertyChange(TEXT_TRANSFORM_PROPERTY, oldMode, newMode);
    }

    public EllipsisMode getEllipsisMode() {
        return mEllipsisMode;
    }

    public void setEllipsisMode(EllipsisMode ellipsisMode) {
        EllipsisMode oldValue = mEllipsisMode;
        mEllipsisMode = ellipsisMode;
        firePropertyChange(ELLIPSIS_MODE_PROPERTY, oldValue, ellipsisMode);
    }

    public String getHtmlText() {
        return mHtmlText;
    }

    public void setHtmlText(String htmlText) {
        String oldValue = mHtmlText;
        mHtmlText = htmlText;
        firePropertyChange(HTML_TEXT_PROPERTY, oldValue, htmlText);
    }
}
