/*
 * Value holder of two floats fixed at construction; ZERO is a shared instance. No equals override,
 * so comparisons go by identity.
 */
package calrotor.shared.ui.base;

/**
 * Immutable width and height, in dp.
 */
public final class Size {
    public static final Size ZERO = new Size(0, 0);

    private final float mWidth;
    private final float mHeight;

    public Size(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
