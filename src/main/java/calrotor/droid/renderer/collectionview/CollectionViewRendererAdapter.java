/*
 * Feeds a shared CollectionView's data source into an Android list or grid as a BaseAdapter.
 * Counts, items and view types come from the element's DataSource, with section headers counted
 * only when the element enables them. getView asks the element for a cell element. It reuses the
 * recycled view when that element is the one the view already renders; otherwise it resolves a new
 * renderer and sizes its view from the header or row height. Any change to the source collection
 * calls notifyDataSetChanged, so the list re-queries everything.
 */
package calrotor.droid.renderer.collectionview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeEvent;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.collectionview.CollectionView;
import calrotor.shared.ui.collectionview.DataSource;

public class CollectionViewRendererAdapter extends BaseAdapter {

    /**
     * View type indices must stay below getViewTypeCount; the header type is returned only when
     * headers are enabled, which is exactly when the count is 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION_HEADER = 1;

    private Context mContext;
    private CollectionView mElement;

    public CollectionViewRendererAdapter(CollectionView element, Context context) {

        mElement = element;
        mContext = context;

        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are initialised.
        bindElementListeners(mElement);

        mElement.addSourceCollectionChangeListener(new CollectionChangeListener<Object>() {
            @Override
            public void handleEvent(Object sender, CollectionChangeEvent<Object> event) {
                notifyDataSetChanged();
            }
        });
    }

    protected void bindElementListeners(CollectionView element) {

    }

    private boolean isIncludeSectionHeaders() {
        return mElement.isIncludeSectionHeaders();
    }

    private boolean isSectionHeader(int position) {
        DataSource source = mElement.getDataSource();
        // A missing data source or disabled headers means no position counts as a header, so every
        // cell uses TYPE_ITEM.
        return source != null && isIncludeSectionHeaders() && source.isSectionHeader(position);
    }

    @Override
    public int getCount() {
        DataSource source = mElement.getDataSource();
        // With no data source the list is empty; otherwise header rows are counted only when
        // headers are enabled.
        return source == null ? 0 : source.getTotalCount(isIncludeSectionHeaders());
    }

    @Override
    public Object getItem(int position) {
        DataSource source = mElement.getDataSource();
        return source == null ? null : source.getItemOrSectionHeader(position, isIncludeSectionHeaders());
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hash, so equal items share an id. Ids are not declared stable,
        // because hasStableIds is not overridden.
        return ObjectUtil.hashCode(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Android requires this count to cover every value that getItemViewType can return.
        return isIncludeSectionHeaders() ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_SECTION_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cellView = null;
        RenderElement existingElement = null;

        if (convertView != null) {
            // A recycled view must carry a renderer; one without a renderer is treated as
            // impossible and throws.
            ElementRenderer renderer = RendererResolver.getRenderer(convertView);
            if (renderer != null) {
                existingElement = renderer.getElement();
                cellView = convertView;
            } else {
                throw new IllegalStateException("Should not happen");
            }
        }

        // existingElement is null when there is no recycled view; otherwise the element may return
        // that same element for this position or a different one.
        RenderElement element = mElement.getElementForCell(existingElement, position);
        mElement.setElementPosition(element, position);

        // Reuse needs both the same element and a recycled view; the empty branch keeps the
        // recycled view as it is.
        if (ObjectUtil.equal(element, existingElement) && cellView != null) {
            //Reuse view. Just apply bindings
        } else {

            //Create new
            ElementRenderer renderer = RendererResolver.resolve(element, mContext);

            cellView  = renderer.getNativeView();

            // The header height applies only when positive; a header with no height falls through
            // to the row rule. Heights are in dp and converted to pixels, and the width always
            // matches the parent.
            if (isSectionHeader(position) && mElement.getSectionHeaderHeight() > 0) {
                cellView.setLayoutParams(new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, SizeConversions.dpToPixel(mElement.getSectionHeaderHeight())) );
            } else {
                if (mElement.getRowHeight() > 0) {
                    cellView.setLayoutParams(new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, SizeConversions.dpToPixel(mElement.getRowHeight())) );
                } else {
                    cellView.setLayoutParams(new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT) );
                }
            }

        }

        // Runs for reused and new cells alike, after the element's position has been set.
        mElement.onSubElementRendered(element);
        return cellView;
    }

}
