/*
 * Base of list change events; each subtype maps its data onto shared old/new index and item
 * accessors.
 */
package calrotor.shared.core.reactive.reactivelist;

import java.util.List;

public abstract class CollectionChangeEvent<T> {
    public abstract void accept(CollectionChangeEventVisitor<T> v);
    public abstract int getOldIndex();
    public abstract int getNewIndex();
    public abstract List<T> getOldItems();
    public abstract List<T> getNewItems();
}
