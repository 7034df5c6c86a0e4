/*
 * Uses the collection-view adapter unchanged for grids, and its constructor accepts only gridview
 * elements.
 */
package calrotor.droid.renderer.collectionview;

import android.content.Context;

import calrotor.shared.ui.gridview.GridView;

public class GridViewRendererAdapter extends CollectionViewRendererAdapter {

    public GridViewRendererAdapter(GridView element, Context context) {
        super(element, context);
    }

}
