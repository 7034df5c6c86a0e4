/*
 * Wraps an item-level change event with the index of the section whose list changed.
 */
package calrotor.shared.core.reactive.reactivelist;

public class SectionCollectionChangeEvent<T> {
    /**
     * Index of the section within the sectioned collection, not an item position.
     */
    private int mSection;
    private CollectionChangeEvent<T> mCollectionChangeEvent;

    public SectionCollectionChangeEvent(int section, CollectionChangeEvent<T> event) {
        mSection = section;
        mCollectionChangeEvent = event;
    }

    public int getSection() {
        return mSection;
    }

    public CollectionChangeEvent<T> getCollectionChangeEvent() {
        return mCollectionChangeEvent;
    }
}
