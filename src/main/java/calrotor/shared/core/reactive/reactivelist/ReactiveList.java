/*
 * A List that also publishes collection change events, with bulk replacement, manual event firing
 * and disposal.
 */
package calrotor.shared.core.reactive.reactivelist;

import java.util.Collection;
import java.util.List;

public interface ReactiveList<T> extends List<T>, NotifyCollectionChange<T> {
    boolean replaceWith(Collection<? extends T> collection);

    void fireCollectionChange(CollectionChangeEvent<T> updates);

    void dispose();
}
