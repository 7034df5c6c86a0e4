/*
 * Turns a layout size in dp into the int that Android layout params expect. Marker values become
 * MATCH_PARENT, WRAP_CONTENT or 0, and any other value becomes pixels.
 */
package calrotor.droid.conversion;

import android.view.ViewGroup;

import calrotor.shared.ui.layout.LayoutSize;

public final class LayoutSizeConversions {
    private LayoutSizeConversions(){
        throw new IllegalStateException("Should not happen");
    }

    /**
     * The markers are matched by exact float equality, so every other value is converted as dp,
     * e.g. 10 at density 2 gives 20.
     */
    public static int toDroidLayoutSize(float measure){
        if(measure == LayoutSize.MATCH_PARENT){
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else if(measure == LayoutSize.WRAP_CONTENT) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if(measure == LayoutSize.AUTO) {
            return 0;
        } else {
            return SizeConversions.dpToPixel(measure);
        }
    }
}
