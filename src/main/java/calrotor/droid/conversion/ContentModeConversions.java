/*
 * Maps each ContentMode to an ImageView.ScaleType: aspect fill crops with CENTER_CROP, aspect fit
 * shrinks with CENTER_INSIDE, scale to fill stretches with FIT_XY, and center keeps the size with
 * CENTER.
 */
package calrotor.droid.conversion;

import android.widget.ImageView;

import calrotor.shared.ui.widget.ContentMode;

public final class ContentModeConversions {
    private ContentModeConversions(){
        throw new IllegalStateException("Should not happen");
    }

    public static ImageView.ScaleType toScaleType(ContentMode contentMode) {
        switch(contentMode){
            case SCALE_ASPECT_FILL:
                return ImageView.ScaleType.CENTER_CROP;
            case SCALE_ASPECT_FIT:
                return ImageView.ScaleType.CENTER_INSIDE;
            case SCALE_TO_FILL:
                return ImageView.ScaleType.FIT_XY;
            case CENTER:
                return ImageView.ScaleType.CENTER;

        }
        // Reached only for a value the switch does not list; a null contentMode throws
        // NullPointerException at the switch.
        throw new IllegalStateException("Unrecognized content mode: " + contentMode);
    }
}
