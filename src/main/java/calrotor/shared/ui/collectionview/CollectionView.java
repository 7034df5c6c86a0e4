/*
 * Abstract base for views that draw the items of a data source through element templates, with
 * optional header, footer and empty views around them. setDataSource wraps whatever it is given as
 * a DataSource. If that source notifies collection changes, its events are forwarded to listeners
 * added through addSourceCollectionChangeListener, and every data source change also sends those
 * listeners an ItemsReset. getElementForCell maps a flat position to a section header or a row,
 * wraps it in a ParentProxyObject over this view's binding context, and either rebinds a recycled
 * element or creates and tracks a new one. Each named property setter goes through
 * firePropertyChange, which is how the constructor's listeners react to new header, footer, empty
 * views and data sources.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.event.RawEventSupport;
import calrotor.shared.core.functional.Action;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeEvent;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.reactive.reactivelist.ItemsReset;
import calrotor.shared.core.reactive.reactivelist.NotifyCollectionChange;
import calrotor.shared.core.reactive.reactiveobject.ParentProxyObject;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.ui.ElementTemplate;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.layout.LayoutSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CollectionView extends RenderElement {
    public static final String DATA_SOURCE_PROPERTY = "dataSource";
    public static final String DATA_TEMPLATE_PROPERTY = "dataTemplate";
    public static final String ROW_HEIGHT_PROPERTY = "rowHeight";
    public static final String HEADER_VIEW_PROPERTY = "headerView";
    public static final String FOOTER_VIEW_PROPERTY = "footerView";
    public static final String EMPTY_VIEW_PROPERTY = "emptyView";
    public static final String SECTION_HEADER_TEMPLATE_PROPERTY = "sectionHeaderTemplate";
    public static final String SECTION_HEADER_HEIGHT_PROPERTY = "sectionHeaderHeight";
    public static final String SELECTION_HIGHLIGHT_COLOR_PROPERTY = "selectionHighlightColor";
    public static final String SHOW_VERTICAL_SCROLL_BAR_PROPERTY = "showVerticalScrollBar";
    public static final String SHOW_HORIZONTAL_SCROLL_BAR_PROPERTY = "showHorizontalScrollBar";
    public static final String LOAD_MORE_THRESHOLD_PROPERTY = "loadMoreThreshold";
    public static final String ASYNC_PROPERTY = "async";
    public static final String SCROLL_TOP_PROPERTY = "scrollTop";

    /**
     * Stays null until setDataSource is first called; getElementForCell dereferences it, so a
     * source must be set before cells are requested.
     */
    private DataSource mDataSource;

    private ElementTemplate mDataTemplate;

    /**
     * Rows default to wrapping their content until a fixed height is set.
     */
    private float mRowHeight = LayoutSize.WRAP_CONTENT;

    private RenderElement mHeaderView;
    private RenderElement mFooterView;
    private RenderElement mEmptyView;
    private ElementTemplate mSectionHeaderTemplate;
    private float mSectionHeaderHeight = LayoutSize.WRAP_CONTENT;
    private Color mSelectionHighlightColor = Color.DEFAULT;
    private boolean mShowVerticalScrollBar = true;
    private boolean mShowHorizontalScrollBar = true;

    private boolean mAsync = false;
    private float mScrollTop = 0;

    private int mLoadMoreThreshold = 5;

    /**
     * Fired only when fireShouldLoadMore is called; nothing in this class fires it on its own.
     */
    private RawEventSupport mShouldLoadMoreEventSupport = new RawEventSupport(this);

    /**
     * Elements created by getElementForCell; recycled elements passed back in are not added again.
     * getSubElements exposes this set ahead of the header, footer and empty views.
     */
    protected Set<RenderElement> mRenderElements = new HashSet<RenderElement>();

    /**
     * Filled only through setElementPosition; entries are overwritten per element and never
     * removed here.
     */
    protected Map<RenderElement, Integer> mElementPositions = new HashMap<>();

    /**
     * Outgoing side of the forwarding: it holds the listeners of this view, and it receives both
     * forwarded source events and the reset sent on data source change.
     */
    private ObjectEventSupport<CollectionChangeEvent<Object>> mSourceCollectionChangeEventSupport = new ObjectEventSupport<>(this);
    /**
     * Holds the one forwarding listener currently registered on the source, so that unbinding can
     * remove that exact instance.
     */
    private CollectionChangeListener<Object> mSourceCollectionChangeListener;

    public void addSourceCollectionChangeListener(CollectionChangeListener<Object> listener) {
        mSourceCollectionChangeEventSupport.addEventListener(listener);
    }

    public void removeSourceCollectionChangeListener(CollectionChangeListener<Object> listener) {
        mSourceCollectionChangeEventSupport.removeEventListener(listener);
    }

    /**
     * Does nothing for sources that do not implement NotifyCollectionChange. Otherwise it creates
     * a new forwarding listener each time and overwrites the stored one, so it must follow an
     * unbind of the previous source.
     */
    private void bindDataSourceListeners(Object dataSource) {
        if (dataSource != null && dataSource instanceof NotifyCollectionChange) {
            mSourceCollectionChangeListener = new CollectionChangeListener<Object>() {

                @Override
                public void handleEvent(Object sender, CollectionChangeEvent<Object> event) {
                    mSourceCollectionChangeEventSupport.fireEvent(event);
                }
            };
            ((NotifyCollectionChange) dataSource).addCollectionChangeListener(mSourceCollectionChangeListener);
        }
    }

    /**
     * Clears the stored listener after removing it, so a second call for the same source has no
     * effect.
     */
    private void unbindDataSourceListeners(Object dataSource) {
        if (dataSource != null && dataSource instanceof NotifyCollectionChange && mSourceCollectionChangeListener != null) {
            ((NotifyCollectionChange) dataSource).removeCollectionChangeListener(mSourceCollectionChangeListener);
            mSourceCollectionChangeListener = null;
        }
    }

    /**
     * Wires property listeners in the constructor so that every later setter call, including the
     * first, is handled.
     */
    public CollectionView() {
        //Bind subElements when added
        addPropertyChangeListener(HEADER_VIEW_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                // The old element is disposed before the new one is bound, so a view moved between
                // slots is first released and then bound again.
                disposeOldSubElement((RenderElement) oldValue);
                bindNewSubElement((RenderElement) newValue, true);
            }
        });
        addPropertyChangeListener(FOOTER_VIEW_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                disposeOldSubElement((RenderElement) oldValue);
                bindNewSubElement((RenderElement) newValue, true);
            }
        });
        addPropertyChangeListener(EMPTY_VIEW_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                disposeOldSubElement((RenderElement) oldValue);
                bindNewSubElement((RenderElement) newValue, true);
            }
        });

        // The field is still null at this point, so this binds nothing unless getDataSource is
        // overridden; real binding happens in the data source listener below.
        bindDataSourceListeners(getDataSource());

        //Reset items when data source is changed
        addPropertyChangeListener(DATA_SOURCE_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                // Order matters: unbinding first removes the stored listener from the old source
                // before bindDataSourceListeners overwrites the field. Reversed, the reference
                // would be lost and the old source would keep forwarding events.
                unbindDataSourceListeners(oldValue);
                bindDataSourceListeners(newValue);
                // The reset is sent even when the new source cannot notify changes, so listeners
                // always rebuild after a swap.
                mSourceCollectionChangeEventSupport.fireEvent(new ItemsReset<>(null, null));
            }
        });

        // Disposing the view unbinds it from its data source and disposes the forwarding event
        // support, which holds the listeners added through addSourceCollectionChangeListener.
        registerDisposeAction(new Action() {
            @Override
            public void invoke() {
                // Unbinds whatever source is current at dispose time, using the same stored
                // listener.
                unbindDataSourceListeners(getDataSource());
                mSourceCollectionChangeEventSupport.dispose();
            }
        });
    }

    public void setElementPosition(RenderElement element, int position) {
        mElementPositions.put(element, position);
    }

    public int getElementPosition(RenderElement element) {
        // Returns -1 for any element never passed to setElementPosition.
        return mElementPositions.containsKey(element) ? mElementPositions.get(element).intValue() : -1;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public ElementTemplate getDataTemplate() {
        return mDataTemplate;
    }

    /**
     * A DataSource is kept as is, a List is wrapped in a new ListDataSource, and null becomes an
     * empty ListDataSource. Any other type throws. Once this has been called, getDataSource
     * therefore never returns null. Passing the same List twice still creates two different
     * wrappers, so the old and new values differ.
     */
    public void setDataSource(Object dataSource) {
        if (dataSource instanceof DataSource) {
            // The old value is read as an argument before the assignment in the next argument
            // runs, because Java evaluates arguments left to right.
            firePropertyChange(DATA_SOURCE_PROPERTY, mDataSource, mDataSource = (DataSource) dataSource);
        } else if (dataSource instanceof List) {
            DataSource dataSourceItem = new ListDataSource((List<?>) dataSource);
            DataSource oldValue = mDataSource;
            firePropertyChange(DATA_SOURCE_PROPERTY, oldValue, mDataSource = dataSourceItem);
        } else if (dataSource == null) {
            DataSource dataSourceItem = new ListDataSource(new ArrayList<Object>());
            DataSource oldValue = mDataSource;
            firePropertyChange(DATA_SOURCE_PROPERTY, oldValue, mDataSource = dataSourceItem);
        } else {
            throw new IllegalArgumentException("data source must be either a List or an object implementing the DataSource interface");
        }
    }

    public void setDataTemplate(ElementTemplate dataTemplate) {
        ElementTemplate oldValue = mDataTemplate;
        firePropertyChange(DATA_TEMPLATE_PROPERTY, oldValue, mDataTemplate = dataTemplate);
    }

    public float getRowHeight() {
        return mRowHeight;
    }

    public void setRowHeight(float rowHeight) {
        // The float is boxed to pass it as the old value; the same pattern is used for each
        // primitive property below.
        Float oldValue = mRowHeight;
        firePropertyChange(ROW_HEIGHT_PROPERTY, oldValue, mRowHeight = rowHeight);
    }

    public Color getSelectionHighlightColor() {
        return mSelectionHighlightColor;
    }

    public void setSelectionHighlightColor(Color selectionHighlightColor) {
        Color oldValue = mSelectionHighlightColor;
        firePropertyChange(SELECTION_HIGHLIGHT_COLOR_PROPERTY, oldValue, mSelectionHighlightColor = selectionHighlightColor);
    }

    /**
     * Section headers are turned on and off only by whether a section header template is set.
     */
    public boolean isIncludeSectionHeaders() {
        return getSectionHeaderTemplate() != null;
    }

    /**
     * The object returned here and by newListViewSection becomes the binding target of a cell, so
     * subclasses can override these to bind something else.
     */
    public Object newListViewRow(Object item, int section, int row) {
        return new ListViewRow(item, section, row);
    }

    public Object newListViewSection(Object sectionHeader, int section) {
        return new ListViewSection(sectionHeader, section);
    }

    /**
     * Example with a ListDataSource over ["a", "b"] and a section header template set: position 0
     * is a header, giving ListViewSection(null, 0) with the header template. Position 2 gives row
     * 1, which is item "b" with the data template. With no header template, position 0 gives row
     * 0, which is "a". Needs a data source, and a matching template when no element is passed in.
     */
    public RenderElement getElementForCell(RenderElement existingElement, int position) {
        Object listViewObj;
        ElementTemplate template;
        // The section is computed before branching because both the header branch and the row
        // branch need it.
        int section = getDataSource().getSection(position, isIncludeSectionHeaders());
        if (isIncludeSectionHeaders() && getDataSource().isSectionHeader(position)) {
            Object sectionHeader = getDataSource().getSectionHeader(section);
            listViewObj = newListViewSection(sectionHeader, section);
            template = getSectionHeaderTemplate();
        } else {
            int row = getDataSource().getRow(position, isIncludeSectionHeaders());
            Object item = getDataSource().getItem(section, row);
            listViewObj = newListViewRow(item, section, row);
            template = getDataTemplate();
        }

        ParentProxyObject proxyObject = new ParentProxyObject(listViewObj, getBindingContext());
        // A recycled element keeps its identity. Only its binding context is replaced, and
        // fireDisappeared is then called on it.
        if (existingElement != null) {
            existingElement.setBindingContext(proxyObject);
            bindNewSubElement(existingElement, false);
            existingElement.fireDisappeared();
        } else {
            RenderElement newElement = template.newFromTemplate();
            newElement.setBindingContext(proxyObject);
            bindNewSubElement(newElement, false);
            // Only newly created elements are tracked, so they show up in getSubElements.
            mRenderElements.add(newElement);
            existingElement = newElement;
        }
        return existingElement;
    }

    @Override
    public List<RenderElement> getSubElements() {
        // The list is copied from a HashSet, so row elements come in no defined order; the fixed
        // views are appended after them.
        List<RenderElement> subElements = new ArrayList<>(mRenderElements);

        //Add header, footer and empty views here
        if (getHeaderView() != null) {
            subElements.add(getHeaderView());
        }
        if (getFooterView() != null) {
            subElements.add(getFooterView());
        }
        if (getEmptyView() != null) {
            subElements.add(getEmptyView());
        }

        return subElements;
    }

    @Override
    public List<RenderElement> getPassingSubElements() {
        // Only the three fixed views are listed here, never the template-created rows; a capacity
        // of 3 covers all of them.
        List<RenderElement> subElements = new ArrayList<>(3);
        if (getHeaderView() != null) {
            subElements.add(getHeaderView());
        }
        if (getFooterView() != null) {
            subElements.add(getFooterView());
        }
        if (getEmptyView() != null) {
            subElements.add(getEmptyView());
        }
        return subElements;
    }

    //Section headers

    public ElementTemplate getSectionHeaderTemplate() {
        return mSectionHeaderTemplate;
    }

    public void setSectionHeaderTemplate(ElementTemplate sectionHeaderTemplate) {
        ElementTemplate oldValue = mSectionHeaderTemplate;
        firePropertyChange(SECTION_HEADER_TEMPLATE_PROPERTY, oldValue, mSectionHeaderTemplate = sectionHeaderTemplate);
    }

    public float getSectionHeaderHeight() {
        return mSectionHeaderHeight;
    }

    public void setSectionHeaderHeight(float sectionHeaderHeight) {
        Float oldValue = mSectionHeaderHeight;
        firePropertyChange(SECTION_HEADER_HEIGHT_PROPERTY, oldValue, mSectionHeaderHeight = sectionHeaderHeight);
    }

    //Scroll bars

    public boolean getShowVerticalScrollBar() {
        return mShowVerticalScrollBar;
    }

    public void setShowVerticalScrollBar(boolean showVerticalScrollBar) {
        Boolean oldValue = mShowVerticalScrollBar;
        firePropertyChange(SHOW_VERTICAL_SCROLL_BAR_PROPERTY, oldValue, mShowVerticalScrollBar = showVerticalScrollBar);
    }

    public boolean getShowHorizontalScrollBar() {
        return mShowHorizontalScrollBar;
    }

    public void setShowHorizontalScrollBar(boolean showHorizontalScrollBar) {
        Boolean oldValue = mShowHorizontalScrollBar;
        firePropertyChange(SHOW_HORIZONTAL_SCROLL_BAR_PROPERTY, oldValue, mShowHorizontalScrollBar = showHorizontalScrollBar);
    }

    //Header, footer, and empty views

    public RenderElement getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(RenderElement headerView) {
        RenderElement oldValue = mHeaderView;
        firePropertyChange(HEADER_VIEW_PROPERTY, oldValue, mHeaderView = headerView);
    }

    public RenderElement getFooterView() {
        return mFooterView;
    }

    public void setFooterView(RenderElement footerView) {
        RenderElement oldValue = mFooterView;
        firePropertyChange(FOOTER_VIEW_PROPERTY, oldValue, mFooterView = footerView);
    }

    public RenderElement getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyView(RenderElement emptyView) {
        RenderElement oldValue = mEmptyView;
        firePropertyChange(EMPTY_VIEW_PROPERTY, oldValue, mEmptyView = emptyView);
    }

    public void addShouldLoadMoreListener(RawEventListener listener) {
        mShouldLoadMoreEventSupport.addEventListener(listener);
    }

    public void removeShouldLoadMoreListener(RawEventListener listener) {
        mShouldLoadMoreEventSupport.removeEventListener(listener);
    }

    /**
     * Public trigger; callers decide when to fire it, for example by comparing scroll position
     * against getLoadMoreThreshold.
     */
    public void fireShouldLoadMore() {
        mShouldLoadMoreEventSupport.fireEvent();
    }

    public int getLoadMoreThreshold() {
        return mLoadMoreThreshold;
    }

    public void setLoadMoreThreshold(int loadMoreThreshold) {
        Integer oldValue = mLoadMoreThreshold;
        firePropertyChange(LOAD_MORE_THRESHOLD_PROPERTY, oldValue, mLoadMoreThreshold = loadMoreThreshold);
    }

    public boolean getAsync() {
        return mAsync;
    }

    public void setAsync(boolean async) {
        Boolean oldValue = mAsync;
        firePropertyChange(ASYNC_PROPERTY, oldValue, mAsync = async);
    }

    public float getScrollTop() {
        return mScrollTop;
    }

    public void setScrollTop(float scrollTop) {
        Float oldValue = mScrollTop;
        firePropertyChange(SCROLL_TOP_PROPERTY, oldValue, mScrollTop = scrollTop);
    }
}
