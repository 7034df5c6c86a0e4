/*
 * Insertion event: the items inserted at one index, reported as new items with no old items.
 */
package calrotor.shared.core.reactive.reactivelist;

import java.util.ArrayList;
import java.util.List;

public final class ItemsAdded<T> extends CollectionChangeEvent<T>
{
    private int mIndex;
    private List<T> mItems;

    public ItemsAdded(int index, List<T> items)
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
        // Nothing moves on insertion, so old and new index are both the insertion index.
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
        // A fresh empty list per call, so one caller mutating it does not affect another.
        return new ArrayList<>(); // no old items
    }

    @Override
    public List<T> getNewItems()
    {
        return mItems;
    }
}
