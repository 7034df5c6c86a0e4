/*
 * Immutable 2D transform holding translation, per-axis scale and rotation as floats; it only
 * stores values and composes nothing. IDENTITY and the scale factories give common starting
 * points. builder() copies all five values into a mutable Builder, so a caller changes selected
 * fields and builds a new Transform while the source stays unchanged.
 */
package calrotor.shared.ui.base;

public class Transform {
    /**
     * Zero translation and rotation with unit scale on both axes.
     */
    public static final Transform IDENTITY = new Transform(0f, 0f, 1f, 1f, 0f);

    private final float mTranslateX;
    private final float mTranslateY;
    private final float mScaleX;
    private final float mScaleY;
    private final float mRotation;

    public Transform(float translateX, float translateY, float scaleX, float scaleY, float rotation) {
        mTranslateX = translateX;
        mTranslateY = translateY;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mRotation = rotation;
    }

    /**
     * Uniform scale, for example scale(2) gives translate 0,0, scale 2,2 and rotation 0.
     */
    public static Transform scale(float scale) {
        return new Transform(0f, 0f, scale, scale, 0f);
    }

    public static Transform scale(float scaleX, float scaleY) {
        return new Transform(0f, 0f, scaleX, scaleY, 0f);
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getRotation() {
        return mRotation;
    }

    /**
     * A Builder is always seeded from an existing Transform. For example,
     * IDENTITY.builder().translateX(10).build() gives (10, 0, 1, 1, 0).
     */
    public static class Builder {
        private float mTranslateX;
        private float mTranslateY;
        private float mScaleX;
        private float mScaleY;
        private float mRotation;

        public Builder(Transform transform) {
            mTranslateX = transform.mTranslateX;
            mTranslateY = transform.mTranslateY;
            mScaleX = transform.mScaleX;
            mScaleY = transform.mScaleY;
            mRotation = transform.mRotation;
        }

        /**
         * Each call returns a new Transform, so one Builder can produce several variants.
         */
        public Transform build() {
            return new Transform(mTranslateX, mTranslateY, mScaleX, mScaleY, mRotation);
        }

        /**
         * Setters return the same Builder so calls can be chained.
         */
        public Builder translateX(float translateX) {
            mTranslateX = translateX;
            return this;
        }

        public Builder translateY(float translateY) {
            mTranslateY = translateY;
            return this;
        }

        public Builder scaleX(float scaleX) {
            mScaleX = scaleX;
            return this;
        }

        public Builder scaleY(float scaleY) {
            mScaleY = scaleY;
            return this;
        }

        public Builder rotation(float rotation) {
            mRotation = rotation;
            return this;
        }
    }

    public Builder builder() {
        return new Builder(this);
    }
}
