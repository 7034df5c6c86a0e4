/*
 * Holds an editable text input's state as observable properties. Each setter records the old
 * value, stores the new one, and fires a property change under its string key. Two RawEventSupport
 * instances carry separate focus-in and focus-out notifications. These fire only when fireInFocus
 * or fireOutFocus is called explicitly. Single-line mode is a plain flag that only subclasses can
 * change, and changing it sends no event; TextArea clears it to allow several lines.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.event.RawEventSupport;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.base.Font;
import calrotor.shared.ui.layout.Thickness;

public class TextField extends RenderElement {

    /**
     * These strings are the event keys listeners register under; renaming one detaches any
     * listener keyed by the old string.
     */
    public static final String TEXT_PROPERTY = "text";
    public static final String PLACEHOLDER_PROPERTY = "placeholder";
    public static final String PLACEHOLDER_FONT_PROPERTY = "placeholderFont";
    public static final String PLACEHOLDER_COLOR_PROPERTY = "placeholderColor";
    public static final String TEXT_COLOR_PROPERTY = "textColor";
    public static final String PADDING_PROPERTY = "padding";
    public static final String FONT_PROPERTY = "font";
    public static final String INPUT_MODE_PROPERTY = "inputMode";
    public static final String DROID_CURSOR_WIDTH_PROPERTY = "droidCursorWidth";
    public static final String DROID_CURSOR_COLOR_PROPERTY = "droidCursorColor";
    public static final String PLACEHOLDER_TEXT_TRANSFORM_PROPERTY = "placeholderTextTransform";

    /**
     * Text and placeholder start as null; the fonts, colors and padding start at their DEFAULT
     * constants.
     */
    private String mText;
    private String mPlaceholder;
    private Font mPlaceholderFont = Font.DEFAULT;
    private Color mPlaceholderColor = Color.DEFAULT;
    private Color mTextColor = Color.DEFAULT;
    private Thickness mPadding = Thickness.DEFAULT;
    private Font mFont = Font.DEFAULT;
    private InputMode mInputMode = InputMode.TEXT;
    /**
     * True by default; only subclasses can change it, through setSingleLine.
     */
    private boolean mSingleLine = true;
    private Color mDroidCursorColor = Color.DEFAULT;
    private float mDroidCursorWidth = 1f;
    /**
     * Each focus direction keeps its own listener list, and both lists are built with this field
     * as their event source.
     */
    private RawEventSupport mInFocusEventSupport = new RawEventSupport(this);
    private RawEventSupport mOutFocusEventSupport = new RawEventSupport(this);
    private TextTransform mPlaceholderTextTransform = TextTransform.NONE;

    public TextField() { }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        String oldValue = mText;
        mText = text;
        // Fires after the field is set, so a listener that calls getText() sees the new text.
        firePropertyChange(TEXT_PROPERTY, oldValue, mText);
    }

    public String getPlaceholder() {
        return mPlaceholder;
    }

    public void setPlaceholder(String placeholder) {
        String oldValue = mPlaceholder;
        mPlaceholder = placeholder;
        firePropertyChange(PLACEHOLDER_PROPERTY, oldValue, mPlaceholder);
    }

    public Font getPlaceholderFont() {
        return mPlaceholderFont;
    }

    public void setPlaceholderFont(Font placeholderFont) {
        Font oldValue = mPlaceholderFont;
        mPlaceholderFont = placeholderFont;
        firePropertyChange(PLACEHOLDER_FONT_PROPERTY, oldValue, mPlaceholderFont);
    }

    public Color getPlaceholderColor()
    {
        return mPlaceholderColor;
    }

    public void setPlaceholderColor(Color color) {
        Color oldValue = mPlaceholderColor;
        mPlaceholderColor = color;
        firePropertyChange(PLACEHOLDER_COLOR_PROPERTY, oldValue, color);
    }

    public Color getTextColor() {
        return mTextColor;
    }

    public void setTextColor(Color textColor) {
        Color oldValue = mTextColor;
        mTextColor = textColor;
        firePropertyChange(TEXT_COLOR_PROPERTY, oldValue, textColor);
    }

    public Thickness getPadding() {
        return mPadding;
    }

    public void setPadding(Thickness padding) {
        Thickness oldValue = mPadding;
        mPadding = padding;
        firePropertyChange(PADDING_PROPERTY, oldValue, padding);
    }

    public Font getFont() {
        return mFont;
    }

    public void setFont(Font font) {
        Font oldValue = mFont;
        mFont = font;
        firePropertyChange(FONT_PROPERTY, oldValue, font);
    }

    public InputMode getInputMode() {
        return mInputMode;
    }

    public void setInputMode(InputMode inputMode) {
        InputMode oldValue = mInputMode;
        mInputMode = inputMode;
        firePropertyChange(INPUT_MODE_PROPERTY, oldValue, inputMode );
    }

    public boolean getSingleLine() {
        return mSingleLine;
    }

    /**
     * Unlike the other setters, this one fires no property change, so listeners are not told of
     * the switch; TextArea calls it from its constructor.
     */
    protected void setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
    }

    /**
     * Listeners added here run on each fireInFocus call; this class never calls fireInFocus
     * itself, so whatever detects focus must.
     */
    public void addInFocusListener(RawEventListener listener)
    {
        mInFocusEventSupport.addEventListener(listener);
    }

    public void removeInFocusListener(RawEventListener listener)
    {
        mInFocusEventSupport.removeEventListener(listener);
    }

    /**
     * Notifies the in-focus listeners through RawEventSupport with no payload; fireOutFocus does
     * the same for the out-focus list.
     */
    public void fireInFocus()
    {
        mInFocusEventSupport.fireEvent();
    }

    public void addOutFocusListener(RawEventListener listener)
    {
        mOutFocusEventSupport.addEventListener(listener);
    }

    public void removeOutFocusListener(RawEventListener listener)
    {
        mOutFocusEventSupport.removeEventListener(listener);
    }

    public void fireOutFocus()
    {
        mOutFocusEventSupport.fireEvent();
    }

    public Color getDroidCursorColor() {
        return mDroidCursorColor;
    }

    /**
     * Fires with the stored field as the new value, which is the argument just assigned.
     */
    public void setDroidCursorColor(Color color) {
        Color oldValue = mDroidCursorColor;
        mDroidCursorColor = color;
        firePropertyChange(DROID_CURSOR_COLOR_PROPERTY, oldValue, mDroidCursorColor);
    }

    public float getDroidCursorWidth() {
        return mDroidCursorWidth;
    }

    public void setDroidCursorWidth(float droidCursorWidth) {
        // Boxed into Float so the change event carries an object.
        Float oldValue = mDroidCursorWidth;
        mDroidCursorWidth = droidCursorWidth;
        firePropertyChange(DROID_CURSOR_WIDTH_PROPERTY, oldValue, mDroidCursorWidth);
    }

    public TextTransform getPlaceholderTextTransform() {
        return mPlaceholderTextTransform;
    }

    /**
     * Affects only the placeholder's transform, which is stored apart from any transform on the
     * typed text.
     */
    public void setPlaceholderTextTransform(TextTransform newMode) {
        TextTransform oldMode = mPlaceholderTextTransform;
        mPlaceholderTextTransform = newMode;
        firePropertyChange(PLACEHOLDER_TEXT_TRANSFORM_PROPERTY, oldMode, newMode);
    }
}
