/*
 * Maps a TextAlignment to gravity flags. LEFT and RIGHT also center the text vertically, CENTER
 * centers it on both axes, and any other value throws.
 */
package calrotor.droid.conversion;

import android.view.Gravity;

import calrotor.shared.ui.base.TextAlignment;

public final class TextAlignmentConversions {
    private TextAlignmentConversions(){
        throw new IllegalStateException("Should not happen");
    }

    public static int toGravityFlags(TextAlignment alignment){
        switch(alignment){
            case LEFT:
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case CENTER:
                return Gravity.CENTER;
            case RIGHT:
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        throw new IllegalArgumentException("Unexpected text alignment: " + alignment);
    }
}
