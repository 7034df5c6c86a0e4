package calrotor.droid.conversion;

import android.view.ViewGroup;

public final class LayoutSizeConversions {
    private LayoutSizeConversions(){
        throw new IllegalStateException("Should not happen");
    }

    /**
     * -1 and -2 stand for match-parent and wrap-content, and 0 stays 0. Any other value is dp, so
     * 10 at density 2 gives 20 pixels.
     */
    public static int toDroidLayoutSize(float measure){
        if(measure == -1.0f){
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else if(measure == -2.0f) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if(measure == 0.0f) {
            return 0;
        } else {
            return SizeConversions.dpToPixel(measure);
        }
    }
}
