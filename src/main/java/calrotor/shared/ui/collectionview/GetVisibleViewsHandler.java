/*
 * Declares one query returning rendered elements paired with integer positions.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.util.Pair;
import calrotor.shared.ui.RenderElement;

import java.util.List;

public interface GetVisibleViewsHandler {
    List<Pair<RenderElement, Integer>> getVisibleViewsWithPositions();
}
