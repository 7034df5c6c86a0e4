/*
 * Listener type fixed to collection change events of item type T.
 */
package calrotor.shared.core.reactive.reactivelist;

import calrotor.shared.core.event.ObjectEventListener;

public interface CollectionChangeListener<T> extends ObjectEventListener<CollectionChangeEvent<T>> {
}
