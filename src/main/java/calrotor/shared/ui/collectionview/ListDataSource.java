/*
 * Adapts a List as a DataSource with a single section 0. It passes collection-change listener
 * registration on to the list only when the list itself implements NotifyCollectionChange. When
 * headers are included, position 0 is the section header, whose value is always null, and item i
 * sits at position i + 1. An empty list reports zero sections and a total count of 0, so no header
 * slot appears. The list is held by reference, so later changes to it show up in counts and items.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.reactive.reactivelist.NotifyCollectionChange;

import java.util.List;

public class ListDataSource implements DataSource, NotifyCollectionChange<Object> {
    private List<?> mList;

    public ListDataSource(List<?> list) {
        mList = list;
    }

    @Override
    public int getTotalCount(boolean includeSectionHeaders) {
        // An empty list counts as 0 even with headers, so no lone header slot is produced.
        if (mList.isEmpty()) {
            return 0;
        }
        // Example: 3 items with headers give 4 positions, the header plus positions 1 to 3.
        return includeSectionHeaders ? mList.size() + 1 : mList.size();
    }

    @Override
    public Object getSectionHeader(int section) {
        return null;
    }

    @Override
    public int getPosition(int section) {
        // The one section header always sits at position 0.
        if (section > 0) {
            throw new IndexOutOfBoundsException();
        }
        return 0;
    }

    @Override
    public Object getItemOrSectionHeader(int position, boolean includeSectionHeaders) {
        if (includeSectionHeaders) {
            // Example: with headers, position 2 returns mList.get(1).
            return position == 0 ? null : mList.get(position - 1);
        } else {
            return mList.get(position);
        }
    }

    @Override
    public boolean isSectionHeader(int position) {
        // Ignores whether headers are included, so callers must check that first, as
        // CollectionView does with isIncludeSectionHeaders.
        return position == 0;
    }

    @Override
    public int getSectionCount() {
        return mList.isEmpty() ? 0 : 1;
    }

    @Override
    public int getRowCount(int section) {
        if (section != 0) {
            throw new IndexOutOfBoundsException();
        }
        return mList.size();
    }

    @Override
    public Object getItem(int section, int row) {
        if (section != 0) {
            throw new IndexOutOfBoundsException();
        }
        return mList.get(row);
    }

    @Override
    public int getSection(int position, boolean includeSectionHeaders) {
        // Every position maps to section 0, whether or not headers are counted.
        return 0;
    }

    @Override
    public int getRow(int position, boolean includeSectionHeaders) {
        // Example with headers: position 0, the header, gives row -1, and position 3 gives row 2.
        // Without headers, the position is returned unchanged.
        if (includeSectionHeaders) {
            if (position == 0) {
                position = -1;
            } else {
                position--;
            }
        }
        return position;
    }

    @Override
    public int getPosition(int section, int row, boolean includeSectionHeaders) {
        if (section > 0) {
            throw new IndexOutOfBoundsException();
        } else if (row >= mList.size()) {
            throw new IndexOutOfBoundsException();
        }
        return includeSectionHeaders ? row + 1 : row;
    }

    @Override
    public void addCollectionChangeListener(CollectionChangeListener<Object> listener) {
        // For a plain list the registration is silently skipped, so a CollectionView over it gets
        // only the reset sent on data source change.
        if (mList instanceof NotifyCollectionChange) {
            ((NotifyCollectionChange) mList).addCollectionChangeListener(listener);
        }
    }

    @Override
    public void removeCollectionChangeListener(CollectionChangeListener<Object> listener) {
        if (mList instanceof NotifyCollectionChange) {
            ((NotifyCollectionChange) mList).removeCollectionChangeListener(listener);
        }
    }
}
