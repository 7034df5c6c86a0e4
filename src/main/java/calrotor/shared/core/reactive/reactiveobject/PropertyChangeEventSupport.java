/*
 * Holds the change listeners for one source object, each either tied to a property name or
 * registered as a wildcard. firePropertyChange passes the stored source to the matching named
 * listeners and then to every wildcard listener. Both lists are CopyOnWriteArrayList, so listeners
 * may be added or removed during a dispatch. After dispose both lists are empty, so later fires
 * reach no one.
 */
package calrotor.shared.core.reactive.reactiveobject;

import calrotor.shared.core.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PropertyChangeEventSupport {
    /**
     * Duplicates are allowed: adding the same name and listener twice makes that listener fire
     * twice per change.
     */
    List<Pair<String, PropertyChangeListener>> mListeners;
    List<PropertyChangeListener> mWildcardListeners;
    private Object mSource;

    public PropertyChangeEventSupport(Object source) {
        this.mListeners = new CopyOnWriteArrayList<>();
        this.mWildcardListeners = new CopyOnWriteArrayList<>();
        this.mSource = source;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        mListeners.add(new Pair<String, PropertyChangeListener>(propertyName, listener));
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // Removes only the first stored pair equal to a newly built pair of the same name and
        // listener, so a match depends on Pair's equality.
        mListeners.remove(new Pair<String, PropertyChangeListener>(propertyName, listener));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        mWildcardListeners.add(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Removes only the first occurrence of a listener that was added more than once.
        mWildcardListeners.remove(listener);
    }

    /**
     * For example, "a" to "a" and null to null fire nothing, while "a" to null fires because
     * "a".equals(null) is false.
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {

        // Only notify when the value actually changed
        if ((oldValue == null && newValue != null) || (oldValue != null && !oldValue.equals(newValue))) {
            // Named listeners are notified before wildcard listeners. Each loop walks a snapshot
            // of its list, so removals during the notification skip no listener.
            for (Pair<String, PropertyChangeListener> pair : mListeners) {

                // Names are matched exactly and case-sensitively with equals.
                if (pair.getLeft().equals(propertyName)) {
                    pair.getRight().propertyChange(mSource, propertyName, oldValue, newValue);
                }
            }

            for (PropertyChangeListener listener : mWildcardListeners) {
                listener.propertyChange(mSource, propertyName, oldValue, newValue);
            }
        }
    }

    public void dispose() {
        // The source reference is dropped as well as both listener lists.
        mListeners.clear();
        mWildcardListeners.clear();
        mSource = null;
    }
}
