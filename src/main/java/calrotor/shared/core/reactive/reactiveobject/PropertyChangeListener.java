package calrotor.shared.core.reactive.reactiveobject;

/**
 * Four-parameter listener for propertyChanged events.
 */
public interface PropertyChangeListener {
    /**
     * Receives the event source, the property name, and the values before and after the change.
     */
    void propertyChange(Object source, String name, Object oldValue, Object newValue);
}
