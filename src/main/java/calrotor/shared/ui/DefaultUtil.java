/*
 * Defines no-value sentinels: -1 for otherwise non-negative ints, NaN for floats, which needs
 * isNaN since NaN never equals itself.
 */
package calrotor.shared.ui;

public class DefaultUtil {

    public static final int DEFAULT_NONNEGATIVE_INT = -1;

    public static final float DEFAULT_FLOAT = Float.NaN;

    public static boolean isDefaultFloat(float flt) {
        return Float.isNaN(flt);
    }

    public static boolean isDefaultNonnegativeInt(int i) {
        return i == DEFAULT_NONNEGATIVE_INT;
    }

}
