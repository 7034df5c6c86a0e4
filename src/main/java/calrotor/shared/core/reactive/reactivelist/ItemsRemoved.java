/*
 * Removal event: the items taken out at one index, reported as old items with no new items.
 */
package calrotor.shared.core.reactive.reactivelist;

import java.util.ArrayList;
import java.util.List;

public final class ItemsRemoved<T> extends CollectionChangeEvent<T>
{
    private int mIndex;
    private List<T> mItems;

    public ItemsRemoved(int index, List<T> items)
    {
        mIndex = index;
        mItems = items;
    }

    public int getIndex()
    {
        return mIndex;
    }

    public List<T> getItems()
    {
        return mItems;
    }

    @Override
    public void accept(CollectionChangeEventVisitor<T> v)
    {
        v.visit(this);
    }

    @Override
    public int getOldIndex()
    {
        // Both indices give the removal index, since nothing moves elsewhere.
        return mIndex;
    }

    @Override
    public int getNewIndex()
    {
        return mIndex;
    }

    @Override
    public List<T> getOldItems()
    {
        return mItems;
    }

    @Override
    public List<T> getNewItems()
    {
        // A new empty list per call, never the stored removed items.
        return new ArrayList<>(); // no new items
    }
}
