/*
 * Whole-list reset event: the complete old contents and the complete new contents, with no single
 * position.
 */
package calrotor.shared.core.reactive.reactivelist;

import java.util.List;

public final class ItemsReset<T> extends CollectionChangeEvent<T>
{
    private List<T> mOldItems;
    private List<T> mNewItems;

    public ItemsReset(List<T> oldItems, List<T> newItems)
    {
        mOldItems = oldItems;
        mNewItems = newItems;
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
        // A reset spans the entire list, so both indices are reported as 0, its start.
        return 0;
    }

    @Override
    public int getNewIndex()
    {
        return 0;
    }
}
