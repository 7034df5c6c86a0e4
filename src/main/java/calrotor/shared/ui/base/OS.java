/*
 * Names the two platforms and dispatches work to the branch for the current one. Each onPlatform
 * reads CalroTor.getPlatformType() and calls the matching callback, and the generic form returns
 * that callback's value. Any other platform value, including null, raises IllegalStateException.
 */
package calrotor.shared.ui.base;

import calrotor.shared.CalroTor;

public enum OS {
    IOS,
    DROID;

    public interface OSVisitor<T> {
        T onIos();
        T onDroid();
    }

    public interface OSRunnable {
        void onIos();
        void onDroid();
    }

    public static <T> T onPlatform(OSVisitor<T> visitor) {
        T returnedValue;
        if (CalroTor.getPlatformType() == IOS) {
            returnedValue = visitor.onIos();
        } else if (CalroTor.getPlatformType() == DROID) {
            returnedValue = visitor.onDroid();
        } else {
            throw new IllegalStateException("Unrecognized platform " + CalroTor.getPlatformType());
        }
        return returnedValue;
    }

    public static void onPlatform(OSRunnable visitor) {
        if (CalroTor.getPlatformType() == IOS) {
            visitor.onIos();
        } else if (CalroTor.getPlatformType() == DROID) {
            visitor.onDroid();
        } else {
            throw new IllegalStateException("Unrecognized platform " + CalroTor.getPlatformType());
        }
    }
}
