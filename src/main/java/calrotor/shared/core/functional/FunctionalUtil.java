/*
 * Holds a shared Runnable whose run does nothing, usable as a default.
 */
package calrotor.shared.core.functional;

public final class FunctionalUtil
{
    public static final Runnable NO_OP = new Runnable() {
        @Override
        public void run() {}
    };
}
