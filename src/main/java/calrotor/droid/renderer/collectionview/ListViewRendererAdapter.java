/*
 * Gives ListView elements the shared collection-view adapter unchanged; it only forwards the
 * constructor arguments.
 */
package calrotor.droid.renderer.collectionview;

import android.content.Context;

import calrotor.shared.ui.collectionview.ListView;

public class ListViewRendererAdapter extends CollectionViewRendererAdapter{

    public ListViewRendererAdapter(ListView element, Context context) {
        super(element, context);
    }
}
