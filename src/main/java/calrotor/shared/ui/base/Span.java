/*
 * A reactive run of text carrying a font, a text colour, a strike-through flag and a link URL.
 * Each setter stores the new value, then fires a change under the matching property-name constant
 * with the old and new values.
 */
package calrotor.shared.ui.base;

import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;

public class Span extends ReactiveObject {
    public static final String TEXT_PROPERTY = "text";
    public static final String FONT_PROPERTY = "font";
    public static final String TEXT_COLOR_PROPERTY = "textColor";
    public static final String STRIKE_THROUGH_PROPERTY = "strikeThrough";
    public static final String URL_PROPERTY = "url";

    /**
     * Text and URL start as null, and FormattedString.getRawString skips spans whose text is null.
     */
    private String mText;
    private String mUrl;
    /**
     * Font and colour start as the DEFAULT sentinels rather than null, so their getters return
     * non-null until a setter stores null.
     */
    private Font mFont = Font.DEFAULT;
    private Color mTextColor = Color.DEFAULT;
    private boolean mStrikeThrough = false;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        String oldValue = mText;
        mText = text;
        firePropertyChange(TEXT_PROPERTY, oldValue, mText);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        String oldValue = mUrl;
        mUrl = url;
        firePropertyChange(URL_PROPERTY, oldValue, mUrl);
    }

    public Font getFont() {
        return mFont;
    }

    public void setFont(Font font) {
        Font oldValue = mFont;
        mFont = font;
        firePropertyChange(FONT_PROPERTY, oldValue, mFont);
    }

    public Color getTextColor() {
        return mTextColor;
    }

    public void setTextColor(Color textColor) {
        Color oldValue = mTextColor;
        mTextColor = textColor;
        firePropertyChange(TEXT_COLOR_PROPERTY, oldValue, mTextColor);
    }

    public boolean getStrikeThrough() {
        return mStrikeThrough;
    }

    public void setStrikeThrough(boolean strikeThrough) {
        // The old value is boxed so it can be passed as an Object to firePropertyChange.
        Boolean oldValue = mStrikeThrough;
        mStrikeThrough = strikeThrough;
        firePropertyChange(STRIKE_THROUGH_PROPERTY, oldValue, mStrikeThrough);
    }
}
