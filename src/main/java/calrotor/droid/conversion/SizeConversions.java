/*
 * Converts between dp or sp and pixels. Dp uses CalroTor's density and sp uses AvantDroid's scaled
 * density.
 */
package calrotor.droid.conversion;

import calrotor.droid.AvantDroid;
import calrotor.shared.CalroTor;

public final class SizeConversions {
    private SizeConversions(){
        throw new IllegalStateException("Should not happen");
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values, e.g. 10
     * dp at density 1.75 gives 17.5 + 0.5, which is 18.
     */
    public static int dpToPixel(float dp) {
        return (int) (CalroTor.getDensity() * dp + 0.5f);
    }

    public static int dpToPixel(double dp) {
        return (int) (CalroTor.getDensity() * dp + 0.5);
    }

    public static int spToPixel(float sp){
        return (int) (AvantDroid.getScaledDensity() * sp + 0.5f);
    }

    public static int spToPixel(double sp){
        return (int) (AvantDroid.getScaledDensity() * sp + 0.5);
    }

    /**
     * No rounding here, so the result can be fractional.
     */
    public static float pixelToDp(int pixel) {
        return pixel * 1.0f / CalroTor.getDensity();
    }
}
