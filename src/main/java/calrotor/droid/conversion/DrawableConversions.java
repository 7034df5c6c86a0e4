package calrotor.droid.conversion;

import android.graphics.Shader;

import calrotor.shared.ui.drawable.LinearGradient;

public final class DrawableConversions {
    private DrawableConversions(){
        throw new IllegalStateException("Should not happen");
    }

    /**
     * Start and end points are passed unchanged, with no dp conversion. Positions must be null or
     * the same length as colors.
     */
    public static android.graphics.LinearGradient toDroidUnitLinearGradient(LinearGradient gradient){
        int[] colors = new int[gradient.getColors().length];
        for(int i = 0; i < gradient.getColors().length; i++) {
            colors[i] = ColorConversions.toDroidRgba(gradient.getColors()[i]);
        }

        return new android.graphics.LinearGradient(
                gradient.getStartPoint().getX(),
                gradient.getStartPoint().getY(),
                gradient.getEndPoint().getX(),
                gradient.getEndPoint().getY(),
                colors, gradient.getPositions(), Shader.TileMode.CLAMP);
    }
}
