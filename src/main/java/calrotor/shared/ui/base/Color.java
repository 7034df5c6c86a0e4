/*
 * Immutable RGBA colour value whose channels are plain ints, with no range check in the
 * constructors. Colours are made from channel values or parsed from "RRGGBB" or "RRGGBBAA" hex
 * text, with an optional leading '#'. An extra default flag marks the DEFAULT sentinel. Because
 * equals and hashCode include that flag, DEFAULT is unequal to TRANSPARENT even though both have
 * all channels at zero.
 */
package calrotor.shared.ui.base;

import calrotor.shared.core.util.Immutable;

import java.util.Objects;

public class Color implements Immutable {

    public static final Color RED = Color.fromHex("#FF0000");
    public static final Color GREEN = Color.fromHex("#00FF00");
    public static final Color BLUE = Color.fromHex("#0000FF");
    public static final Color BLACK = Color.fromHex("#000000");
    public static final Color WHITE = Color.fromHex("#FFFFFF");
    public static final Color TRANSPARENT = Color.fromHex("#00000000");
    /**
     * All channels are 0, but the flag makes it distinct from every colour built through the
     * public constructors.
     */
    public static final Color DEFAULT = new Color(true);

    private final int mR;
    private final int mG;
    private final int mB;
    private final int mA;
    private final boolean mIsDefault;

    /**
     * Alpha 255 means fully opaque.
     */
    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public Color(int r, int g, int b, int a) {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
        mIsDefault = false;
    }

    private Color(Color other) {
        mR = other.mR;
        mG = other.mG;
        mB = other.mB;
        mA = other.mA;
        mIsDefault = other.mIsDefault;
    }

    private Color(boolean isDefault) {
        mR = 0;
        mG = 0;
        mB = 0;
        mA = 0;
        mIsDefault = isDefault;
    }

    /**
     * Example: "#FF8000" gives offset 1 and 6 digits, so R=255, G=128, B=0, A=255. "80FF0000" has
     * 8 digits, giving R=128, G=255, B=0, A=0. Any other length throws.
     */
    public static Color fromHex(String hex) {

        int offset = 0;
        if (hex.startsWith("#")) {
            offset = 1;
        }
        Color color;
        if (hex.length() - offset == 6) {
            color = new Color(hexToByte(hex.substring(offset + 0, offset + 2)), hexToByte(hex.substring(offset + 2, offset + 4)), hexToByte(hex.substring(offset + 4, offset + 6)));
        } else if (hex.length() - offset == 8) {
            color = new Color(hexToByte(hex.substring(offset + 0, offset + 2)), hexToByte(hex.substring(offset + 2, offset + 4)), hexToByte(hex.substring(offset + 4, offset + 6)), hexToByte(hex.substring(offset + 6, offset + 8)));
        } else {
            throw new IllegalArgumentException("Invalid color hex format: " + hex);
        }

        return color;
    }

    /**
     * Alpha is clamped to 0..1, then scaled and truncated, so 0.5 gives 127 and 2.0 gives 255. Any
     * alpha in the hex text is replaced.
     */
    public static Color fromHexAlpha(String hex, float alpha) {
        float adjustedAlpha = Math.min(Math.max(alpha, 0f), 1f);
        Color fromHexColor = fromHex(hex);
        return new Color(fromHexColor.getR(), fromHexColor.getG(), fromHexColor.getB(), (int) (adjustedAlpha * 255));
    }

    private static int hexToByte(String hex) {
        if (hex.length() != 2) {
            throw new IllegalArgumentException("hex representation for byte must be exactly 2 characters");
        }
        // Each character must be a hex digit, because Character.digit returns -1 for any other
        // character and that value enters the sum as is. Example: "A0" gives 10*16+0 = 160.
        int firstDigit = Character.digit(hex.charAt(0), 16);
        int secondDigit = Character.digit(hex.charAt(1), 16);
        return (firstDigit * 16) + secondDigit;
    }

    public int getR() {
        return mR;
    }

    public int getG() {
        return mG;
    }

    public int getB() {
        return mB;
    }

    public int getA() {
        return mA;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    /**
     * Always yields a non-default colour, even when called on DEFAULT.
     */
    public Color withAlpha(int alpha) {
        return new Color(mR, mG, mB, alpha);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Color) {
            Color other = (Color)obj;
            return this.getR() == other.getR()
                    && this.getG() == other.getG()
                    && this.getB() == other.getB()
                    && this.getA() == other.getA()
                    && this.isDefault() == other.isDefault();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mR, mG, mB, mA, mIsDefault);
    }
}
