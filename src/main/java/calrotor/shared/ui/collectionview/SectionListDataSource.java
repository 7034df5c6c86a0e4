/*
 * Presents a reactive list of sections, each with a header and a row list, as one flat sequence of
 * positions in which every section optionally starts with a header slot. It converts between flat
 * positions and section/row pairs, using row -1 for a header. Outer-list changes reach listeners
 * registered on the list directly, while each section whose row list can notify gets its own
 * listener that re-emits row changes as section change events tagged with the section's current
 * index. Those per-section listeners are bound in the constructor for existing sections and
 * rebound whenever sections are removed or added.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeEvent;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.reactive.reactivelist.NotifyCollectionChange;
import calrotor.shared.core.reactive.reactivelist.NotifySectionCollectionChange;
import calrotor.shared.core.reactive.reactivelist.ReactiveList;
import calrotor.shared.core.reactive.reactivelist.Section;
import calrotor.shared.core.reactive.reactivelist.SectionCollectionChangeEvent;
import calrotor.shared.core.reactive.reactivelist.SectionCollectionChangeListener;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SectionListDataSource implements DataSource, NotifySectionCollectionChange<Object, Object> {
    /**
     * The given list is wrapped without copying, so changes made to it through other references
     * are seen here.
     */
    private ReactiveList<Section<Object, Object>> mList;

    private ObjectEventSupport<SectionCollectionChangeEvent<Object>> mSectionCollectionChangeEventSupport;

    /**
     * Listeners are keyed by the section object itself, since sections added or removed before it
     * change its index. A section whose list does not notify has no entry.
     */
    private Map<Section<Object, Object>, CollectionChangeListener<Object>> mSectionListeners;

    public SectionListDataSource(ReactiveList<Section<Object, Object>> list) {
        mSectionCollectionChangeEventSupport = new ObjectEventSupport<>(this);

        // Identity comparison keeps two distinct but equal sections as separate entries, each with
        // its own listener.
        mSectionListeners = new IdentityHashMap<>();

        mList = list;

        init();
    }

    /**
     * The double cast through ReactiveList<?> lets the compiler accept the conversion; elements
     * are not checked and the same list object is wrapped.
     */
    public static <THeader, TItem> SectionListDataSource fromReactiveList(ReactiveList<Section<THeader, TItem>> list) {
        ReactiveList<Section<Object, Object>> forcedList = (ReactiveList<Section<Object, Object>>)(ReactiveList<?>)list;

        return new SectionListDataSource(forcedList);
    }

    private void init() {
        // Sections already present are bound before the outer listener is registered, so later
        // events only have to handle sections added or removed afterwards.
        for (int i = 0; i < mList.size(); i++) {
            bindSectionListener(mList.get(i));
        }

        mList.addCollectionChangeListener(new CollectionChangeListener<Section<Object, Object>>() {
            @Override
            public void handleEvent(Object sender, CollectionChangeEvent<Section<Object, Object>> event) {
                List<Section<Object, Object>> oldItems = event.getOldItems();

                // Old sections are unbound before new ones are bound. A section replaced by itself
                // or moved would otherwise hit the duplicate-key check in bindSectionListener.
                for (int i = 0; i < oldItems.size(); i++) {
                    unbindSectionListener(oldItems.get(i));
                }

                List<Section<Object, Object>> newItems = event.getNewItems();

                for (int i = 0; i < newItems.size(); i++) {
                    bindSectionListener(newItems.get(i));
                }
            }
        });
    }

    /**
     * Removes the listener from the section's row list and drops its map entry; a section with no
     * entry is ignored.
     */
    private void unbindSectionListener(Section<Object, Object> sectionList) {
        if (mSectionListeners.containsKey(sectionList)) {
            if (sectionList.getList() instanceof NotifyCollectionChange) {
                CollectionChangeListener<Object> listener = mSectionListeners.get(sectionList);

                ((NotifyCollectionChange)sectionList.getList()).removeCollectionChangeListener(listener);

                mSectionListeners.remove(sectionList);
            }
        }
    }

    /**
     * Sections whose row list does not notify are skipped and get no entry.
     */
    private void bindSectionListener(final Section<Object, Object> sectionList) {
        if (sectionList.getList() instanceof NotifyCollectionChange) {
            CollectionChangeListener<Object> listener = new CollectionChangeListener<Object>() {
                @Override
                public void handleEvent(Object sender, CollectionChangeEvent<Object> event) {
                    // The section's index is looked up when its rows change, not when it was bound.
                    mSectionCollectionChangeEventSupport.fireEvent(new SectionCollectionChangeEvent<Object>(mList.indexOf(sectionList), event));
                }
            };

            ((NotifyCollectionChange) sectionList.getList()).addCollectionChangeListener(listener);

            // Binding a section that is already bound, without unbinding it first, ends here with
            // an exception.
            if (mSectionListeners.containsKey(sectionList))
                throw new IllegalStateException("Should not happen");

            mSectionListeners.put(sectionList, listener);
        }
    }

    /**
     * Sections with 3 and 0 rows give 2 + 3 = 5 with headers and 3 without.
     */
    public int getTotalCount(boolean includeSectionHeaders) {
        int count = 0;

        if (includeSectionHeaders)
            count += mList.size();

        for (int i = 0; i < mList.size(); i++) count += mList.get(i).getList().size();

        return count;
    }

    public Object getSectionHeader(int section) {
        return mList.get(section).getHeader();
    }

    /**
     * A negative row from getRow marks a header position, so the section's header is returned
     * instead of a row.
     */
    public Object getItemOrSectionHeader(int position, boolean includeSectionHeaders) {
        int section = getSection(position, includeSectionHeaders);
        int row = getRow(position, includeSectionHeaders);

        return row < 0 ? mList.get(section).getHeader() : mList.get(section).getList().get(row);
    }

    @Override
    public boolean isSectionHeader(int position) {
        // Always asks in header-including positions, whatever setting the view uses.
        return getRow(position, true) < 0;
    }

    /**
     * Each section spans its row count plus one header slot when headers are included, and spans
     * are subtracted until the position falls inside one. With rows [2, 3] and headers, position 4
     * drops past the first span of 3 to 1, landing in section 1. A position at or past the total,
     * or any position on an empty list, throws.
     */
    public int getSection(int position, boolean includeSectionHeaders) {
        int section = 0;

        int headerTerm = includeSectionHeaders ? 1 : 0;

        while (section < mList.size() && position >= (mList.get(section).getList().size() + headerTerm)) {
            position -= mList.get(section).getList().size() + headerTerm;
            section++;
        }

        if (section >= mList.size())
            throw new IndexOutOfBoundsException();

        return section;
    }

    /**
     * Uses the same walk as getSection, then turns the remainder into a row. With rows [2, 3] and
     * headers, position 3 leaves remainder 0, the header (-1), and position 4 leaves 1, row 0.
     * Without headers position 4 leaves 2, row 2 of section 1.
     */
    public int getRow(int position, boolean includeSectionHeaders) {
        int section = 0;

        int headerTerm = includeSectionHeaders ? 1 : 0;

        while (section < mList.size() && position >= (mList.get(section).getList().size() + headerTerm)) {
            position -= mList.get(section).getList().size() + headerTerm;
            section++;
        }

        if (section >= mList.size())
            throw new IndexOutOfBoundsException();

        // With headers, offset 0 within a section is the header itself (-1)
        if (includeSectionHeaders) {
            if (position == 0)
                position = -1;
            else
                position--;
        }

        return position;
    }

    public int getSectionCount() {
        return mList.size();
    }

    public int getRowCount(int section) {
        return mList.get(section).getList().size();
    }

    public Object getItem(int section, int row) {
        return mList.get(section).getList().get(row);
    }

    /**
     * Only sections with a notifying row list produce these events.
     */
    @Override
    public void addSectionCollectionChangeListener(SectionCollectionChangeListener<Object> listener) {
        mSectionCollectionChangeEventSupport.addEventListener(listener);
    }

    @Override
    public void removeSectionCollectionChangeListener(SectionCollectionChangeListener<Object> listener) {
        mSectionCollectionChangeEventSupport.removeEventListener(listener);
    }

    /**
     * These listeners receive whole-section changes straight from the wrapped list.
     */
    @Override
    public void addCollectionChangeListener(CollectionChangeListener<Section<Object, Object>> listener) {
        mList.addCollectionChangeListener(listener);
    }

    @Override
    public void removeCollectionChangeListener(CollectionChangeListener<Section<Object, Object>> listener) {
        mList.removeCollectionChangeListener(listener);
    }

    /**
     * Inverse of getSection/getRow. With rows [2, 3] and headers, section 1 row 0 gives 3 for the
     * first span, plus 1 for its header, plus 0, which is 4. The row is not checked against the
     * section's size.
     */
    public int getPosition(int section, int row, boolean includeSectionHeaders) {
        int position = 0;

        for (int i = 0; i < section; i++)
            position += mList.get(i).getList().size() + (includeSectionHeaders ? 1 : 0);

        // Add for the section header
        if (includeSectionHeaders)
            position++;

        return position + row;
    }

    /**
     * Position of the section's header slot: for section 1 above, 4 - 1 = 3, which getRow maps
     * back to -1.
     */
    public int getPosition(int section) {
        return getPosition(section, 0, true) - 1;
    }
}
