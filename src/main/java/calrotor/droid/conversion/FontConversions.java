/*
 * Resolves a Typeface from the font's name alone through FontResolver; the size and other Font
 * fields are not used here.
 */
package calrotor.droid.conversion;

import android.graphics.Typeface;

import calrotor.droid.resolver.FontResolver;
import calrotor.shared.ui.base.Font;

public final class FontConversions {
    private FontConversions(){
        throw new IllegalStateException("Should not happen");
    }

    public static Typeface toDroidTypeface(Font font){
        return FontResolver.resolve(font.getFontName());
    }
}
