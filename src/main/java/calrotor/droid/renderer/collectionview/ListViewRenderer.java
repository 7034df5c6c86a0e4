/*
 * Renders a shared ListView element as an Android ObservableListView and keeps the two in step.
 * Fixed decoration rows surround the data rows: the top inset, an optional header and an optional
 * empty-view wrapper are added as list headers, and an optional footer and the bottom inset are
 * added as footers. Each decoration row gets a generated view id, so visible-view queries and
 * scroll tracking can skip it. Scroll and click callbacks remove these rows from adapter
 * positions, turn the result into section and row, and report it back to the element.
 */
package calrotor.droid.renderer.collectionview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import calrotor.droid.AvantDroid;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.DI;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeEvent;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.Pair;
import calrotor.shared.service.ViewIdGeneratorService;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.ScrollQueue;
import calrotor.shared.ui.collectionview.GetVisibleViewsHandler;
import calrotor.shared.ui.collectionview.ListView;
import calrotor.shared.ui.collectionview.ScrollHandler;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.List;

public class ListViewRenderer implements ElementRenderer<ListView, ObservableListView> {

    private ListView mElement;
    private ObservableListView mRenderedView;
    private RenderElementBinder mRenderElementBinder;
    private ListViewRendererAdapter mAdapter;
    /**
     * An id of -1 means the row was never created; hasHeaderView and hasFooterView rely on
     * generated ids being zero or greater.
     */
    private int mTopInsetViewId = -1;
    private int mBottomInsetViewId = -1;

    private int mHeaderViewId = -1;
    private View mEmptyView;
    private FrameLayout mEmptyViewWrapper;
    private int mEmptyViewId = -1;
    private int mFooterViewId = -1;

    /**
     * Data position of the first visible data row, or -1 when no data row is on screen; onScroll
     * sets it and onScrollChanged reads it.
     */
    private int firstVisiblePosition = -1;
    /**
     * How far the first visible data row is scrolled past the list's top edge, in dp, so it is
     * zero or positive while that row is partly hidden.
     */
    private float firstScrollTop = 0;

    public ListViewRenderer(ListView element, Context context) {
        mElement = element;
        mRenderedView = new ObservableListView(context);
        mAdapter = new ListViewRendererAdapter(mElement, context);

        // Call order fixes the header order: top inset, then header, then empty-view wrapper. The
        // footer comes before the bottom inset. onScroll and onItemClick subtract positions in
        // exactly this order.
        initTopInsetView(element);
        initHeaderView(element);
        initFooterView(element);
        initBottomInsetView(element);
        initEmptyView(element);

        mRenderedView.setHeaderDividersEnabled(false);
        mRenderedView.setFooterDividersEnabled(false);

        //set dividers
        if (!mElement.getHasDivider())
            mRenderedView.setDivider(null);
        else {
            // A default divider colour keeps the platform divider. A negative height keeps the
            // platform height, and a zero or positive dp height is converted to pixels.
            if (!mElement.getDividerColor().isDefault())
                mRenderedView.setDivider(new ColorDrawable(ColorConversions.toDroidRgba(mElement.getDividerColor())));
            if (mElement.getDividerHeight() >= 0)
                mRenderedView.setDividerHeight(SizeConversions.dpToPixel(mElement.getDividerHeight()));
        }
        if (!mElement.getSelectionHighlightColor().isDefault())
            mRenderedView.setSelector(new ColorDrawable(ColorConversions.toDroidRgba(mElement.getSelectionHighlightColor())));

        if (!mElement.getShowHorizontalScrollBar())
            mRenderedView.setHorizontalScrollBarEnabled(false);
        if (!mElement.getShowVerticalScrollBar())
            mRenderedView.setVerticalScrollBarEnabled(false);

        // Reports the visible data rows and their element positions. Decoration rows are excluded
        // by id, and so is any child with no renderer.
        mElement.setGetVisibleElementsHandler(new GetVisibleViewsHandler() {
            @Override
            public List<Pair<RenderElement, Integer>> getVisibleViewsWithPositions() {
                List<Pair<RenderElement, Integer>> ret = new ArrayList<>();
                for(int i = 0; i < mRenderedView.getChildCount(); i++) {
                    View child = mRenderedView.getChildAt(i);

                    if(child != null) {
                        if (child.getId() != mHeaderViewId && child.getId() != mFooterViewId && child.getId() != mTopInsetViewId
                                && child.getId() != mBottomInsetViewId && child.getId() != mEmptyViewId) {
                            ElementRenderer renderer = RendererResolver.getRenderer(child);
                            if (renderer != null) {
                                RenderElement childElement = renderer.getElement();
                                ret.add(new Pair<>(childElement, mElement.getElementPosition(childElement)));
                            }
                        }
                    }
                }
                return ret;
            }
        });

        mElement.setScrollToHandler(new ScrollHandler() {
            @Override
            public void scrollBy(float distance) {
                // Converts the distance from dp to pixels and animates the scroll over 200 ms.
                mRenderedView.smoothScrollBy(SizeConversions.dpToPixel(distance), 200);
            }
        });


        bindElementListeners(mElement);
        bindViewListeners(mRenderedView);

        // The binder is resolved and bound before the adapter is set, so the data rows are not
        // created before the bind runs.
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());

        // Set last, after every header and footer row has been added. Older Android ListView
        // versions accept header views only before an adapter is set.
        mRenderedView.setAdapter(mAdapter);
    }

    private boolean hasHeaderView() {
        return mHeaderViewId >= 0;
    }

    private boolean hasFooterView() {
        return mFooterViewId >= 0;
    }

    protected void initTopInsetView(ListView element) {
        View topInsetView = new View(AvantDroid.getContext());
        // Added even when the inset is zero, because the index arithmetic always counts one top
        // row.
        topInsetView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SizeConversions.dpToPixel(element.getTopInset())));
        topInsetView.setId(DI.get(ViewIdGeneratorService.class).generateViewId());
        mTopInsetViewId = topInsetView.getId();

        mRenderedView.addHeaderView(topInsetView);
    }

    protected void initHeaderView(ListView element){
        View headerView;

        if (element.getHeaderView() != null) {
            // The header element is rendered by its own resolved renderer, and its native view
            // becomes the header row.
            headerView = RendererResolver.resolve(element.getHeaderView(), mRenderedView.getContext()).getNativeView();
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            headerView.setId(DI.get(ViewIdGeneratorService.class).generateViewId());
            mHeaderViewId = headerView.getId();

            mRenderedView.addHeaderView(headerView);
        }
    }

    protected void initFooterView(ListView element) {
        View footerView;
        if (element.getFooterView() != null) {
            footerView = RendererResolver.resolve(element.getFooterView(), mRenderedView.getContext()).getNativeView();
            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            footerView.setId(DI.get(ViewIdGeneratorService.class).generateViewId());
            mFooterViewId = footerView.getId();

            mRenderedView.addFooterView(footerView);
        }
    }

    protected void initEmptyView(ListView element){
        if (element.getEmptyView() != null) {
            // The inner view is what gets hidden, so the wrapper row stays in the list and only
            // collapses to zero height. The number of header rows therefore never changes.
            mEmptyView = RendererResolver.resolve(element.getEmptyView(), mRenderedView.getContext()).getNativeView();
            mEmptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mEmptyViewWrapper = new FrameLayout(mRenderedView.getContext());
            mEmptyViewWrapper.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mEmptyViewWrapper.setId(DI.get(ViewIdGeneratorService.class).generateViewId());
            mEmptyViewWrapper.addView(mEmptyView);
            mEmptyViewId = mEmptyViewWrapper.getId();
            mRenderedView.addHeaderView(mEmptyViewWrapper);

            updateEmptyViewStatus();

            // Every change to the source collection checks the item count again. Emptiness is
            // always judged on the current data.
            mElement.addSourceCollectionChangeListener(new CollectionChangeListener<Object>() {
                @Override
                public void handleEvent(Object sender, CollectionChangeEvent<Object> event) {
                    updateEmptyViewStatus();
                }
            });
        }
    }

    private int getTotalCount() {
        // Gives 0 when the element or its data source is null. Section headers count only when the
        // element includes them.
        return getElement() != null && getElement().getDataSource() != null ? getElement().getDataSource().getTotalCount(getElement().isIncludeSectionHeaders()) : 0;
    }

    protected void updateEmptyViewStatus() {
        // Invalidating afterwards makes the list redraw with the wrapper's new size.
        if (getTotalCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        mRenderedView.invalidate();
    }

    protected void initBottomInsetView(ListView element) {
        View bottomInsetView = new View(AvantDroid.getContext());
        bottomInsetView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SizeConversions.dpToPixel(element.getBottomInset())));
        bottomInsetView.setId(DI.get(ViewIdGeneratorService.class).generateViewId());
        mBottomInsetViewId = bottomInsetView.getId();

        mRenderedView.addFooterView(bottomInsetView);
    }

    /**
     * Empty hook; subclasses can attach element-side listeners here.
     */
    protected void bindElementListeners(ListView element) {

    }

    protected void bindViewListeners(ObservableListView view) {
        view.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // scrollY arrives in pixels and is stored in dp. The scroll event carries whatever
                // position and offset onScroll stored last.
                mElement.setScrollTop(SizeConversions.pixelToDp(scrollY));
                mElement.fireScroll(firstVisiblePosition, firstScrollTop);
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // Any gesture that does not end in STOP leaves ScrollQueue marked as scrolling
                // until the list reports that it is idle.
                if (scrollState == ScrollState.STOP)
                    ScrollQueue.getInstance().setScrolling(false);
                else
                    ScrollQueue.getInstance().setScrolling(true);
            }
        });

        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A released drag or fling ends here once the list comes to rest.
                if (scrollState == SCROLL_STATE_IDLE)
                    ScrollQueue.getInstance().setScrolling(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no data source or no items, the fields keep their previous values.
                if (mElement.getDataSource() != null && mElement.getDataSource().getTotalCount(mElement.isIncludeSectionHeaders())!= 0) {
                    // getFirstVisiblePosition counts header rows too. Each decoration row that
                    // lies above the first data row takes one off the index, and a decoration row
                    // that is itself visible resets the index to 0. Example with header and empty
                    // view present: first visible position 5 with a data row at child 0 gives 5 -
                    // 1 - 1 - 1 = 2. If child 0 is the top inset, the index is 0; the header and
                    // wrapper are skipped and the index stays 0.
                    int index = view.getFirstVisiblePosition();
                    int curChildIndex = 0;
                    View child = view.getChildAt(0);
                    //skip the top inset view if it is the first visible child
                    if (child != null && child.getId() == mTopInsetViewId) {
                        if (view.getChildCount() > 1) {
                            child = view.getChildAt(1);
                            curChildIndex++;
                        } else {
                            child = null;
                        }
                    } else
                        index--;
                    // The header is checked only if it exists. Without one, nothing is subtracted
                    // for it, matching onItemClick.
                    if (hasHeaderView()) {
                        if (child != null && child.getId() == mHeaderViewId) {
                            index = 0;
                            if (view.getChildCount() > curChildIndex + 1) {
                                child = view.getChildAt(curChildIndex + 1);
                                curChildIndex++;
                            } else {
                                child = null;
                            }
                        } else
                            index--;
                    }
                    // Checks the element's empty view rather than the id field; the wrapper exists
                    // only when that view is non-null.
                    if (mElement.getEmptyView() != null){
                        if (child != null && child.getId() == mEmptyViewId){
                            index = 0;
                            if (view.getChildCount() > curChildIndex + 1){
                                child = view.getChildAt(curChildIndex + 1);
                                curChildIndex++;
                            } else {
                                child = null;
                            }
                        } else
                            index--;
                    }

                    // Null here means the visible children were all decoration rows, or the list
                    // shows no children.
                    if (child == null) {
                        //no item child is visible, so reset
                        firstVisiblePosition = -1;
                        firstScrollTop = 0;
                    } else {
                        try {
                            // The adapter counts section headers when the element includes them,
                            // so the index is read in the element's own counting mode.
                            int actualSection = mElement.getDataSource().getSection(index, mElement.isIncludeSectionHeaders());
                            int actualRow = mElement.getDataSource().getRow(index, mElement.isIncludeSectionHeaders());
                            // Going through section and row and back yields a position in the same
                            // counting mode as the adapter.
                            int actualPosition = mElement.getDataSource().getPosition(actualSection, actualRow, mElement.isIncludeSectionHeaders());
                            firstVisiblePosition = actualPosition;
                            // A row whose top edge is 30 px above the list stores the dp form of
                            // 30. The minus sign turns the negative top into a positive offset.
                            firstScrollTop = -SizeConversions.pixelToDp(child.getTop());
                        }
                        catch (IndexOutOfBoundsException e){
                            Logger.logException(e);
                        }
                    }
                }
            }
        });

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include the header rows. The top inset always removes one, and
                // the header and empty view each remove one if present. Example with both present:
                // clicked position 4 gives 4 - 1 - 1 - 1 = 1.
                int actualPosition = position -1;

                //ignore top inset, header and empty views
                if (mElement.getHeaderView() != null)
                    actualPosition--;
                if (mElement.getEmptyView() != null)
                    actualPosition--;

                // The range check drops clicks on header rows, which come out negative, and on
                // footer rows, which come out at or beyond the total count.
                if (actualPosition >= 0 && actualPosition < getTotalCount()) {

                    // The section is computed for both cases. The row is computed only for real
                    // items, because a section header has no row.
                    int section = mElement.getDataSource().getSection(actualPosition, mElement.isIncludeSectionHeaders());
                    Object itemData = mElement.getDataSource().getItemOrSectionHeader(actualPosition, mElement.isIncludeSectionHeaders());

                    //check if this is section header
                    if (mElement.isIncludeSectionHeaders() && mElement.getDataSource().isSectionHeader(actualPosition)){
                        mElement.fireSectionHeaderClick(section, itemData);
                    }else{
                        int row = mElement.getDataSource().getRow(actualPosition, mElement.isIncludeSectionHeaders());

                        mElement.fireRowClick(section, row, itemData);
                    }
                }
            }
        });
    }


    @Override
    public ObservableListView getNativeView() {
        return mRenderedView;
    }

    @Override
    public ListView getElement() {
        return mElement;
    }


    /**
     * Builds a new renderer for each ListView element it is given.
     */
    public static final class Factory extends ElementRendererFactory<ListView> {
        @Override
        public ElementRenderer newRenderer(ListView element, Context context) {
            return new ListViewRenderer(element, context);
        }
    }

}
