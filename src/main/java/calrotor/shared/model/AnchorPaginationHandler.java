/*
 * Fetches the page at an anchor, where null means the first page, and reports it asynchronously.
 */
package calrotor.shared.model;

import retrofit.Callback;

public interface AnchorPaginationHandler<T> {
    void loadPage(String anchor, Callback<AnchorPaginatedResponse<T>> callback);
}
