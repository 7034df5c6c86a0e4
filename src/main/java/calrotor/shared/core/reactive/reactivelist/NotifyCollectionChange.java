/*
 * Registration contract for listeners that receive a collection's change events.
 */
package calrotor.shared.core.reactive.reactivelist;

public interface NotifyCollectionChange<T> {
    void addCollectionChangeListener(CollectionChangeListener<T> listener);
    void removeCollectionChangeListener(CollectionChangeListener<T> listener);
}
