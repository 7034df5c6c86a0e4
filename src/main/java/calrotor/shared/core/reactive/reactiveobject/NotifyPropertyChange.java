package calrotor.shared.core.reactive.reactiveobject;

/**
 * Implemented by sources that report property changes to registered listeners.
 */
public interface NotifyPropertyChange {
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
