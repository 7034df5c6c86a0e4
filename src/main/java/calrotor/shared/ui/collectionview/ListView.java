/*
 * A list-style collection view that keeps layout settings (insets, divider, iOS height estimates)
 * as observable properties, each setter firing a property change that carries the old and new
 * value. Platform code plugs in two handlers: one reports which render elements are on screen and
 * at which flat position, the other performs scrolling; without them the visible-element queries
 * return empty lists and scrollBy does nothing. Scroll, row-click and section-header-click events
 * go out through three event supports. The view listens to its own scroll events to request more
 * data near the end, and to binding-context changes to re-parent the visible rows' contexts.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.event.ObjectEventListener;
import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.reactive.reactiveobject.ParentProxyObject;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.util.Pair;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;

import java.util.ArrayList;
import java.util.List;

public class ListView extends CollectionView {

    public static final String TOP_INSET_PROPERTY = "topInset";
    private float mTopInset = 0;
    public static final String BOTTOM_INSET_PROPERTY = "bottomInset";
    private float mBottomInset = 0;
    public static final String HAS_DIVIDER_PROPERTY = "hasDivider";
    private boolean mHasDivider = true;
    public static final String DIVIDER_HEIGHT_PROPERTY = "dividerHeight";
    private float mDividerHeight = -1;
    public static final String DIVIDER_COLOR_PROPERTY = "dividerColor";
    private Color mDividerColor = Color.DEFAULT;
    /**
     * Set from outside; while null, getVisibleElements, getVisibleElementsWithPositions and
     * getVisibleElementsData all return empty lists.
     */
    private GetVisibleViewsHandler mGetVisibleElementsHandler = null;
    /**
     * While null, scrollBy is a no-op.
     */
    private ScrollHandler mScrollHandler = null;
    public static final String IOS_ESTIMATED_ROW_HEIGHT_PROPERTY = "iosEstimatedRowHeight";
    /**
     * NaN until a value is set; any comparison with NaN is false, so readers need Float.isNaN to
     * detect it.
     */
    private float mIosEstimatedRowHeight = Float.NaN;
    public static final String IOS_ESTIMATED_SECTION_HEADER_HEIGHT_PROPERTY = "iosEstimatedSectionHeaderHeight";
    private float mIosEstimatedSectionHeaderHeight = Float.NaN;

    private ObjectEventSupport<ListViewScrollEvent> mScrollEventSupport;
    private ObjectEventSupport<ListViewRowClickEvent> mRowClickEventSupport;
    private ObjectEventSupport<ListViewSectionHeaderClickEvent> mSectionHeaderClickEventSupport;

    /**
     * The event supports must exist before init(), because init registers a scroll listener
     * through mScrollEventSupport and would fail on a null field.
     */
    public ListView() {
        mScrollEventSupport = new ObjectEventSupport<>(this);
        mRowClickEventSupport = new ObjectEventSupport<>(this);
        mSectionHeaderClickEventSupport = new ObjectEventSupport<>(this);

        init();
    }

    private void init() {
        // When the view's own binding context changes, each visible element that has a context
        // gets a new ParentProxyObject pairing its item data with the view's new context; elements
        // with a null context are left untouched.
        addPropertyChangeListener(BINDING_CONTEXT_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object sender, String property, Object oldValue, Object newValue) {
                for (RenderElement renderElement : getVisibleElements()) {
                    if (renderElement.getBindingContext() != null) {
                        Object oldBinding = renderElement.getBindingContext();

                        ParentProxyObject newProxy;
                        // An existing proxy is unwrapped to its inner object first, so repeated
                        // context changes replace the parent rather than stacking one proxy layer
                        // per change.
                        if (oldBinding instanceof ParentProxyObject) {
                            newProxy = new ParentProxyObject(((ParentProxyObject) oldBinding).getInner(), getBindingContext());
                        } else {
                            newProxy = new ParentProxyObject(oldBinding, getBindingContext());
                        }

                        renderElement.setBindingContext(newProxy);
                    }
                }
            }
        });
        // Load-more trigger. With 50 total positions, first visible 42 and threshold 10, 50 - 42 =
        // 8 < 10 and more is requested; at first visible 40 the difference equals 10 and nothing
        // fires. The total uses the same include-headers setting as the positions.
        addScrollListener(new ObjectEventListener<ListViewScrollEvent>() {
            @Override
            public void handleEvent(Object sender, ListViewScrollEvent event) {
                if (getDataSource() != null) {
                  int totalCount = getDataSource().getTotalCount(isIncludeSectionHeaders());

                  if (totalCount - event.getFirstVisiblePosition() < getLoadMoreThreshold()) {
                      fireShouldLoadMore();
                  }
                }
            }
        });
    }

    public void addScrollListener(ObjectEventListener<ListViewScrollEvent> listener) {
        mScrollEventSupport.addEventListener(listener);
    }

    public void removeScrollListener(ObjectEventListener<ListViewScrollEvent> listener) {
        mScrollEventSupport.removeEventListener(listener);
    }

    /**
     * The event object is only allocated when some listener is registered.
     */
    public void fireScroll(int firstVisiblePosition, float firstScrollTop) {
        if (mScrollEventSupport.hasListeners())
            mScrollEventSupport.fireEvent(new ListViewScrollEvent(firstVisiblePosition, firstScrollTop));
    }

    public void addRowClickListener(ListViewRowClickListener listener) {
        mRowClickEventSupport.addEventListener(listener);
    }

    public void removeRowClickListener(ListViewRowClickListener listener) {
        mRowClickEventSupport.removeEventListener(listener);
    }

    /**
     * Unlike fireScroll, the event is built whether or not anyone listens.
     */
    public void fireRowClick(int section, int row, Object itemData) {
        mRowClickEventSupport.fireEvent(new ListViewRowClickEvent(section, row, itemData));
    }

    public void addSectionHeaderClickListener(ListViewSectionHeaderClickListener listener) {
        mSectionHeaderClickEventSupport.addEventListener(listener);
    }

    public void removeSectionHeaderClickListener(ListViewSectionHeaderClickListener listener) {
        mSectionHeaderClickEventSupport.removeEventListener(listener);
    }

    public void fireSectionHeaderClick(int section, Object itemData) {
        mSectionHeaderClickEventSupport.fireEvent(new ListViewSectionHeaderClickEvent(section, itemData));
    }

    public float getTopInset() {
        return mTopInset;
    }

    public void setTopInset(float topInset) {
        // The old value is boxed before the field is overwritten so the change event can carry it;
        // the other property setters follow the same order.
        Float oldTopInset = mTopInset;
        this.mTopInset = topInset;
        firePropertyChange(TOP_INSET_PROPERTY, oldTopInset, topInset);
    }

    public float getBottomInset() {
        return mBottomInset;
    }

    public void setBottomInset(float bottomInset) {
        Float oldBottomInset = mBottomInset;
        this.mBottomInset = bottomInset;
        firePropertyChange(BOTTOM_INSET_PROPERTY, oldBottomInset, bottomInset);
    }

    public boolean getHasDivider() {
        return mHasDivider;
    }

    public void setHasDivider(boolean hasDivider) {
        Boolean oldHasDivider = mHasDivider;
        this.mHasDivider = hasDivider;
        firePropertyChange(HAS_DIVIDER_PROPERTY, oldHasDivider, hasDivider);
    }

    public GetVisibleViewsHandler getGetVisibleElementsHandler() {
        return mGetVisibleElementsHandler;
    }

    /**
     * Swapping the handler fires no property change; callers pick up the new handler on their next
     * query.
     */
    public void setGetVisibleElementsHandler(GetVisibleViewsHandler getVisibleElementsHandler) {
        this.mGetVisibleElementsHandler = getVisibleElementsHandler;
    }

    public ScrollHandler getScrollToHandler() {
        return mScrollHandler;
    }

    public void setScrollToHandler(ScrollHandler scrollHandler) {
        this.mScrollHandler = scrollHandler;
    }

    /**
     * dy is passed to the handler unchanged.
     */
    public void scrollBy(float dy) {
        if (mScrollHandler != null)
            mScrollHandler.scrollBy(dy);
    }

    /**
     * Same elements and order as getVisibleElementsWithPositions, with the positions dropped.
     */
    public List<RenderElement> getVisibleElements() {
        List<Pair<RenderElement, Integer>> visibleViewsWithPositions = getVisibleElementsWithPositions();

        List<RenderElement> ret = new ArrayList<>();
        for (Pair<RenderElement, Integer> pair: visibleViewsWithPositions)
            ret.add(pair.getLeft());

        return ret;
    }

    public List<Pair<RenderElement, Integer>> getVisibleElementsWithPositions() {
        List<Pair<RenderElement, Integer>> visibleElementsWithPositions;

        if (mGetVisibleElementsHandler != null) {
            // The handler's list is returned as is.
            visibleElementsWithPositions = mGetVisibleElementsHandler.getVisibleViewsWithPositions();
        } else
            visibleElementsWithPositions = new ArrayList<>();

        return visibleElementsWithPositions;
    }

    /**
     * Maps each visible element's flat position back to its data through the data source, using
     * the same include-headers setting so positions line up; a header position yields the header
     * object. A data source must be set whenever the handler is.
     */
    public List<Object> getVisibleElementsData() {
        List<Object> ret = null;

        if (mGetVisibleElementsHandler != null) {
            List<Pair<RenderElement, Integer>> visibleViewsWithPositions = mGetVisibleElementsHandler.getVisibleViewsWithPositions();

            ret = new ArrayList<>();
            for (int i = 0; i < visibleViewsWithPositions.size(); i++) {
                ret.add(getDataSource().getItemOrSectionHeader(visibleViewsWithPositions.get(i).getRight(), isIncludeSectionHeaders()));
            }
        } else {
            ret = new ArrayList<>();
        }

        return ret;
    }

    /**
     * The base class is disposed first, then all three event supports; clearing both handlers
     * afterwards makes later scrollBy calls no-ops and the visible-element queries empty.
     */
    @Override
    public void dispose() {
        super.dispose();

        mScrollEventSupport.dispose();
        mRowClickEventSupport.dispose();
        mSectionHeaderClickEventSupport.dispose();

        setScrollToHandler(null);
        setGetVisibleElementsHandler(null);
    }

    public float getDividerHeight() {
        return mDividerHeight;
    }

    public void setDividerHeight(float dividerHeight) {
        Float oldDividerHeight = mDividerHeight;
        this.mDividerHeight = dividerHeight;
        firePropertyChange(DIVIDER_HEIGHT_PROPERTY, oldDividerHeight, dividerHeight);
    }

    public Color getDividerColor() {
        return mDividerColor;
    }

    public void setDividerColor(Color dividerColor) {
        Color oldDividerColor = this.mDividerColor;
        this.mDividerColor = dividerColor;
        firePropertyChange(DIVIDER_COLOR_PROPERTY, oldDividerColor, dividerColor);
    }

    public float getIosEstimatedRowHeight() {
        return mIosEstimatedRowHeight;
    }

    public void setIosEstimatedRowHeight(float iosEstimatedRowHeight) {
        Float oldIosEstimatedRowHeight = mIosEstimatedRowHeight;
        this.mIosEstimatedRowHeight = iosEstimatedRowHeight;
        firePropertyChange(IOS_ESTIMATED_ROW_HEIGHT_PROPERTY, oldIosEstimatedRowHeight, iosEstimatedRowHeight);
    }

    public float getIosEstimatedSectionHeaderHeight() {
        return mIosEstimatedSectionHeaderHeight;
    }

    public void setIosEstimatedSectionHeaderHeight(float iosEstimatedSectionHeaderHeight) {
        Float oldIosEstimatedSectionHeaderHeight = mIosEstimatedSectionHeaderHeight;
        mIosEstimatedSectionHeaderHeight = iosEstimatedSectionHeaderHeight;
        firePropertyChange(IOS_ESTIMATED_SECTION_HEADER_HEIGHT_PROPERTY, oldIosEstimatedSectionHeaderHeight, iosEstimatedSectionHeaderHeight);
    }
}
