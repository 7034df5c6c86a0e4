/*
 * Combines a horizontal and a vertical gravity into one Android flag int by OR-ing one flag from
 * each axis. NONE adds nothing, so NONE with NONE gives 0, while CENTER with BOTTOM gives
 * CENTER_HORIZONTAL | BOTTOM.
 */
package calrotor.droid.conversion;

import android.view.Gravity;

import calrotor.shared.ui.layout.HorizontalGravity;
import calrotor.shared.ui.layout.VerticalGravity;

public final class GravityConversions {
    private GravityConversions(){
        throw new IllegalStateException("Should not happen");
    }

    public static int toGravityFlags(HorizontalGravity horizontalGravity,
                                     VerticalGravity verticalGravity) {
        int flags = 0;

        switch(horizontalGravity){
            case NONE:
                //Do nothing
                break;
            case LEFT:
                flags |= Gravity.LEFT;
                break;
            case CENTER:
                flags |= Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                flags |= Gravity.RIGHT;
                break;
            default:
                // Reached only for an enum value this switch does not list; a null argument throws
                // NullPointerException at the switch.
                throw new IllegalArgumentException("Unexpected horizontal gravity: " + horizontalGravity);
        }

        switch(verticalGravity){
            case NONE:
                //Do nothing
                break;
            case TOP:
                flags |= Gravity.TOP;
                break;
            case CENTER:
                flags |= Gravity.CENTER_VERTICAL;
                break;
            case BOTTOM:
                flags |= Gravity.BOTTOM;
                break;
            default:
                throw new IllegalArgumentException("Unexpected vertical gravity " + verticalGravity);
        }

        return flags;
    }
}
