/*
 * Typed listener for row clicks, as accepted by ListView.addRowClickListener.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.event.ObjectEventListener;

public interface ListViewRowClickListener extends ObjectEventListener<ListViewRowClickEvent>{
}
