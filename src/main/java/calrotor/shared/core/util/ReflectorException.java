package calrotor.shared.core.util;

/**
 * Checked failure of reflective property or event access.
 */
public class ReflectorException extends Exception {

    public ReflectorException(String message) {
        super(message);
    }

    public ReflectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
