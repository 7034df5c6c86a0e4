/*
 * Move event: the same items leave one index and arrive at another, so the one stored list is
 * reported as both old and new items.
 */
package calrotor.shared.core.reactive.reactivelist;

import java.util.List;

public final class ItemsMoved<T> extends CollectionChangeEvent<T>
{
    private int mOldIndex;
    private int mNewIndex;
    private List<T> mItems;

    public ItemsMoved(int oldIndex, int newIndex, List<T> items)
    {
        mOldIndex = oldIndex;
        mNewIndex = newIndex;
        mItems = items;
    }

    @Override
    public int getOldIndex()
    {
        return mOldIndex;
    }

    @Override
    public int getNewIndex()
    {
        return mNewIndex;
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
    public List<T> getOldItems()
    {
        // Returns the stored list itself, the same one getNewItems and getItems return.
        return mItems;
    }

    @Override
    public List<T> getNewItems()
    {
        return mItems;
    }
}
