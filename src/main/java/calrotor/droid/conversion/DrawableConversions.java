/*
 * Builds an Android LinearGradient from the shared gradient. Its start and end points are passed
 * as they are, without dp conversion, and its colors go through ColorConversions with their
 * positions. CLAMP repeats the edge colors beyond the endpoints.
 */
package calrotor.droid.conversion;

import android.graphics.Shader;

import calrotor.shared.ui.drawable.LinearGradient;

public final class DrawableConversions {
    private DrawableConversions(){
        throw new IllegalStateException("Should not happen");
    }

    public static android.graphics.LinearGradient toDroidUnitLinearGradient(LinearGradient gradient){
        return new android.graphics.LinearGradient(
                gradient.getStartPoint().getX(),
                gradient.getStartPoint().getY(),
                gradient.getEndPoint().getX(),
                gradient.getEndPoint().getY(),
                ColorConversions.toColorArray(gradient.getColors()), gradient.getPositions(), Shader.TileMode.CLAMP);
    }
}
