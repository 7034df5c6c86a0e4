/*
 * Replacement event at a single index, carrying both the items being replaced and the items put in
 * their place.
 */
package calrotor.shared.core.reactive.reactivelist;

import java.util.List;

public final class ItemsReplaced<T> extends CollectionChangeEvent<T>
{
    private int mIndex;
    private List<T> mOldItems;
    private List<T> mNewItems;

    public ItemsReplaced(int index, List<T> oldItems, List<T> newItems)
    {
        mIndex = index;
        // Both lists are stored as given, with no copy and no check that their sizes match.
        mOldItems = oldItems;
        mNewItems = newItems;
    }

    public int getIndex()
    {
        return mIndex;
    }

    /**
     * Current (old) items.
     */
    @Override
    public List<T> getOldItems()
    {
        return mOldItems;
    }

    /**
     * Items to replace with.
     */
    @Override
    public List<T> getNewItems()
    {
        return mNewItems;
    }

    @Override
    public void accept(CollectionChangeEventVisitor<T> v)
    {
        v.visit(this);
    }

    @Override
    public int getOldIndex()
    {
        // Old and new index are the same, since the replacement happens in place at mIndex.
        return mIndex;
    }

    @Override
    public int getNewIndex()
    {
        return mIndex;
    }
}
