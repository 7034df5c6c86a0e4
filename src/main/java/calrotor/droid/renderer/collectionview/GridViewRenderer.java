/*
 * Renders the shared gridview element as an Android GridView that is itself the renderer, so
 * getNativeView returns this. The constructor reads the element's settings once and installs an
 * adapter over the element's data. It applies column width and column count only when they are
 * positive, and sets a custom selector only for a non-default highlight colour. Horizontal spacing
 * and gravity are always applied. Later changes to these settings on the element are not read
 * again here.
 */
package calrotor.droid.renderer.collectionview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.conversion.GravityConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;

public class GridViewRenderer extends GridView implements
        ElementRenderer<calrotor.shared.ui.gridview.GridView, GridView> {

    private calrotor.shared.ui.gridview.GridView mElement;

    public GridViewRenderer(calrotor.shared.ui.gridview.GridView element, Context context) {
        super(context);

        mElement = element;

        setAdapter(new GridViewRendererAdapter(element, context));

        if (mElement.getColumnWidth() > 0) {
            // Column width is given in dp and converted to pixels before it is passed to the
            // GridView.
            setColumnWidth( SizeConversions.dpToPixel(mElement.getColumnWidth()));
        }

        if (mElement.getNumColumns() > 0) {
            setNumColumns(mElement.getNumColumns());
        }

        if (!mElement.getSelectionHighlightColor().isDefault()) {
            setSelector(new ColorDrawable(ColorConversions.toDroidRgba(mElement.getSelectionHighlightColor())));
        }

        // Spacing is converted from dp even when zero; vertical spacing is left at the GridView
        // default.
        setHorizontalSpacing(SizeConversions.dpToPixel(mElement.getHorizontalSpacing()));
        setGravity(GravityConversions.toGravityFlags(mElement.getHorizontalGravity(), mElement.getVerticalGravity()));
    }

    @Override
    public GridView getNativeView() {
        return this;
    }

    @Override
    public calrotor.shared.ui.gridview.GridView getElement() {
        return mElement;
    }

    public static final class Factory  extends ElementRendererFactory<calrotor.shared.ui.gridview.GridView> {

        @Override
        public ElementRenderer newRenderer(calrotor.shared.ui.gridview.GridView element, Context context) {
            // Creates a separate GridViewRenderer for each element and context.
            return new GridViewRenderer(element, context);
        }

}
}
