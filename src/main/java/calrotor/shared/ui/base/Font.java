package calrotor.shared.ui.base;

import calrotor.shared.core.util.Immutable;
import calrotor.shared.core.util.ObjectUtil;

import java.util.Objects;

/**
 * Immutable font name and size. The DEFAULT sentinel has an empty name, size 0 and its flag set.
 * Because equals and hashCode both include the flag, DEFAULT never equals a font built with the
 * public constructor, even one with an empty name and size 0. Sizes are compared with float ==.
 */
public class Font implements Immutable {

    public static final Font DEFAULT = new Font(true);

    private final String mFontName;
    private final float mFontSize;
    private final boolean mIsDefault;

    public Font(String fontName, float fontSize) {
        mFontName = fontName;
        mFontSize = fontSize;
        mIsDefault = false;
    }

    private Font(boolean isDefault) {
        mFontName = "";
        mFontSize = 0f;
        mIsDefault = isDefault;
    }

    public String getFontName() {
        return mFontName;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Font) {
            Font other = (Font)obj;
            return ObjectUtil.equal(this.getFontName(), other.getFontName())
                    && this.getFontSize() == other.getFontSize()
                    && this.isDefault() == other.isDefault();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFontName, mFontSize, mIsDefault);
    }
}
