/*
 * One page of results: its anchor, the next page's anchor, and its entries.
 */
package calrotor.shared.model;

import java.util.List;

public interface AnchorPaginatedResponse<T> {

    String getAnchor();

    String getNextAnchor();

    List<T> getEntries();
}
