/*
 * Typed listener for section-header clicks, as accepted by ListView.addSectionHeaderClickListener.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.event.ObjectEventListener;

public interface ListViewSectionHeaderClickListener extends ObjectEventListener<ListViewSectionHeaderClickEvent> {
}
