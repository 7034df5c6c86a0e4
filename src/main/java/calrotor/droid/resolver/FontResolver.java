/*
 * Static table from font name to Android Typeface. An unregistered name resolves to
 * Typeface.DEFAULT rather than null, and registering a name again replaces its typeface.
 */
package calrotor.droid.resolver;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Used to register and lookup fonts on Android.
 * 
 */
public final class FontResolver {
    private static HashMap<String, Typeface> sTypefaces = new HashMap<>();

    private FontResolver() {
        throw new IllegalStateException("Should not happen");
    }

    public static void register(String fontName, Typeface typeface) {
        sTypefaces.put(fontName, typeface);
    }

    public static Typeface resolve(String fontName) {
        return sTypefaces.containsKey(fontName) ? sTypefaces.get(fontName) : Typeface.DEFAULT;
    }
}
