package calrotor.droid.conversion;

import calrotor.shared.ui.base.Color;

public final class ColorConversions {
    private ColorConversions(){
        throw new IllegalStateException("Should not happen");
    }

    /**
     * Channels are taken as 0-255. A default colour converts like transparent black, so callers
     * check isDefault first.
     */
    public static int toDroidRgba(Color color) {
        return android.graphics.Color.argb(color.getA(), color.getR(), color.getG(), color.getB());
    }

    /**
     * Converts each colour in order, e.g. for a gradient's colour stops.
     */
    public static int[] toColorArray(Color[] colors) {
        int[] result = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            result[i] = toDroidRgba(colors[i]);
        }
        return result;
    }
}
