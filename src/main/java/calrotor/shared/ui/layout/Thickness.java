/*
 * Immutable set of four float edge sizes (left, top, right and bottom), plus a flag that marks the
 * shared DEFAULT instance apart from an ordinary all-zero one. Changed copies are made through a
 * Builder seeded from an existing value. Setting any edge clears the flag, and build returns a new
 * instance. Equality and hashing look at the four edges only.
 */
package calrotor.shared.ui.layout;

import calrotor.shared.core.util.Immutable;
import calrotor.shared.core.util.ObjectUtil;

public class Thickness implements Immutable {

    public static final Thickness ZERO = new Thickness();
    /**
     * All zero like ZERO but flagged; equals treats the two as the same, so only isDefault() tells
     * them apart.
     */
    public static final Thickness DEFAULT = new Thickness(true);

    private final float mLeft;
    private final float mTop;
    private final float mRight;
    private final float mBottom;
    private final boolean mDefault;

    public Thickness() {
        this(0, 0, 0, 0);
    }

    public Thickness(float size) {
        this(size, size, size, size);
    }

    public Thickness(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mDefault = false;
    }

    /**
     * Private, so the default flag can only be set through DEFAULT or a Builder copied from a
     * flagged value.
     */
    private Thickness(boolean isDefault) {
        mLeft = 0f;
        mTop = 0f;
        mRight = 0f;
        mBottom = 0f;
        mDefault = isDefault;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }

    @Override
    public int hashCode() {
        return ObjectUtil.hashCode(Float.valueOf(mLeft)) ^ ObjectUtil.hashCode(Float.valueOf(mTop)) ^ ObjectUtil.hashCode(Float.valueOf(mRight)) ^ ObjectUtil.hashCode(Float.valueOf(mBottom));
    }

    @Override
    public boolean equals(Object obj) {
        // mDefault is ignored here, matching hashCode, which also uses only the edges.
        return (obj instanceof Thickness) && mLeft == ((Thickness)obj).mLeft && mTop == ((Thickness)obj).mTop && mRight == ((Thickness)obj).mRight && mBottom == ((Thickness)obj).mBottom;
    }

    public Builder builder() {
        return new Builder(this);
    }

    public static class Builder {

        private float mLeft;
        private float mTop;
        private float mRight;
        private float mBottom;
        private boolean mDefault;

        public Builder(Thickness thickness) {
            mLeft = thickness.mLeft;
            mTop = thickness.mTop;
            mRight = thickness.mRight;
            mBottom = thickness.mBottom;
            mDefault = thickness.mDefault;
        }

        public Thickness build() {
            // An unchanged copy of DEFAULT builds a new flagged instance with zero edges rather
            // than returning DEFAULT itself.
            return (mDefault) ? new Thickness(mDefault) : new Thickness(mLeft, mTop, mRight, mBottom);
        }

        public Builder left(float left) {
            mLeft = left;
            // Any edge change drops the flag, so DEFAULT.builder().left(0).build() is a plain zero
            // thickness whose isDefault() is false.
            mDefault = false;
            return this;
        }

        public Builder top(float top) {
            mTop = top;
            mDefault = false;
            return this;
        }

        public Builder right(float right) {
            mRight = right;
            mDefault = false;
            return this;
        }

        public Builder bottom(float bottom) {
            mBottom = bottom;
            mDefault = false;
            return this;
        }

    }

}
