package calrotor.shared.core.util;

/**
 * Immutable pair compared by value, so it can serve as a map key; either item may be null.
 */
public final class Pair<L, R> {
    private final L mLeft;
    private final R mRight;

    public Pair(L left, R right) {
        mLeft = left;
        mRight = right;
    }

    public L getLeft() {
        return mLeft;
    }

    public R getRight() {
        return mRight;
    }

    @Override
    public int hashCode() {
        return 31 * ObjectUtil.hashCode(mLeft) + ObjectUtil.hashCode(mRight);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair<?, ?>)) {
            return false;
        }
        Pair<?, ?> pair = (Pair<?, ?>) o;
        return ObjectUtil.equal(mLeft, pair.mLeft) && ObjectUtil.equal(mRight, pair.mRight);
    }
}
