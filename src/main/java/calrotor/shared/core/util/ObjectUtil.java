/*
 * Static helpers for equality and hash codes where null is allowed, both backed by
 * java.util.Objects; the private constructor throws if it is ever invoked.
 */
package calrotor.shared.core.util;

import java.util.Objects;

public final class ObjectUtil {

    private ObjectUtil()
    {
        throw new IllegalStateException("Should not happen");
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * 0 for null.
     */
    public static int hashCode(Object o) {
        return Objects.hashCode(o);
    }
}
