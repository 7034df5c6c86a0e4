/*
 * Maps an Orientation to the LinearLayout orientation constant. OrientationMode has SOURCE
 * retention, so it only tags the returned int and is not kept in the compiled class.
 */
package calrotor.droid.conversion;

import android.widget.LinearLayout;

import calrotor.shared.ui.layout.Orientation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class OrientationConversions {
    private OrientationConversions(){
        throw new IllegalStateException("Should not happen");
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationMode{}
    public static @OrientationMode int toDroidOrientation(Orientation orientation){
        switch(orientation){
            case HORIZONTAL:
                return LinearLayout.HORIZONTAL;
            case VERTICAL:
                return LinearLayout.VERTICAL;
        }
        throw new IllegalArgumentException("Unexpected orientation: " + orientation);
    }
}
