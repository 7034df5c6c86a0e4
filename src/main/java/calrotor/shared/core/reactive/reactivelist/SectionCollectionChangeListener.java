/*
 * Listener type for item changes wrapped with their section index.
 */
package calrotor.shared.core.reactive.reactivelist;

import calrotor.shared.core.event.ObjectEventListener;

public interface SectionCollectionChangeListener<TItem> extends ObjectEventListener<SectionCollectionChangeEvent<TItem>>
{
}
