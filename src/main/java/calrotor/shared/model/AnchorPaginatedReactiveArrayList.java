/*
 * Keeps a reactive list that fills itself page by page through an AnchorPaginationHandler, passing
 * the anchor from the last reply to fetch the next page. loadMore appends a page, while refresh
 * reloads the first page and replaces the contents. Both apply the reply on the UI thread via
 * ThreadService. The loading, hasMore and anchor fields gate these calls and are published as
 * property changes so observers can follow them.
 */
package calrotor.shared.model;

import calrotor.shared.DI;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.service.ThreadService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.sharehttp.Response;

public class AnchorPaginatedReactiveArrayList<T> extends ReactiveArrayList<T> {
    public static final String LOADING_PROPERTY = "loading";
    public static final String HAS_MORE_PROPERTY = "hasMore";
    public static final String ANCHOR_PROPERTY = "anchor";

    private AnchorPaginationHandler<T> mPaginationHandler;
    private boolean mLoading = false;
    private boolean mHasMore = true;
    private String mAnchor = null;
    
    public AnchorPaginatedReactiveArrayList() {
    }

    public void setPaginationHandler(AnchorPaginationHandler<T> paginationHandler) {
        mPaginationHandler = paginationHandler;
    }

    /**
     * Does nothing, and never calls the callback, while a load is in flight, after the last page,
     * or with no handler set. Example: with anchor null and hasMore true it asks for
     * loadPage(null). A reply with nextAnchor "p2" appends its entries and stores "p2", and the
     * next call passes "p2". A reply with nextAnchor null then sets hasMore false, so later calls
     * are ignored until refresh.
     */
    public void loadMore(final Callback<AnchorPaginatedResponse<T>> callback) {
        if (!getLoading() && getHasMore() && mPaginationHandler != null) {
            // Set before the request so that a second call arriving before the reply is turned
            // away by the guard.
            setLoading(true);
            mPaginationHandler.loadPage(mAnchor, new Callback<AnchorPaginatedResponse<T>>() {
                @Override
                public void success(final AnchorPaginatedResponse<T> tAnchorPaginatedResponse, final Response response) {
                    // Replies may come on any thread, so the list, the flags and the caller's
                    // callback are all updated on the UI thread.
                    DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                            // The anchor is stored first because hasMore is derived from it: a
                            // null next anchor means there is no further page.
                            setAnchor(tAnchorPaginatedResponse.getNextAnchor());
                            setHasMore(getAnchor() != null);
                            addAll(tAnchorPaginatedResponse.getEntries());
                            callback.success(tAnchorPaginatedResponse, response);
                        }
                    });
                }

                @Override
                public void failure(final RetrofitError error) {
                    DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure resets only the loading flag; anchor and hasMore stay as
                            // they were, so the next loadMore asks for the same page again.
                            setLoading(false);
                            callback.failure(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike loadMore it ignores hasMore, so it also restarts a list that has reached its end; the
     * null anchor asks for the first page.
     */
    public void refresh(final Callback<AnchorPaginatedResponse<T>> callback) {
        if (!getLoading() && mPaginationHandler != null) {
            setLoading(true);
            mPaginationHandler.loadPage(null, new Callback<AnchorPaginatedResponse<T>>() {
                @Override
                public void success(final AnchorPaginatedResponse<T> tAnchorPaginatedResponse, final Response response) {
                    DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                            setAnchor(tAnchorPaginatedResponse.getNextAnchor());
                            setHasMore(getAnchor() != null);
                            // Replaces the contents rather than appending, dropping entries loaded
                            // earlier.
                            replaceWith(tAnchorPaginatedResponse.getEntries());
                            callback.success(tAnchorPaginatedResponse, response);
                        }
                    });
                }

                @Override
                public void failure(final RetrofitError error) {
                    DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                            callback.failure(error);
                        }
                    });
                }
            });
        }
    }

    public void refresh() {
        refresh(new Callback<AnchorPaginatedResponse<T>>() {
            @Override
            public void success(AnchorPaginatedResponse<T> tPaginatedResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    
    public void loadMore() {
        loadMore(new Callback<AnchorPaginatedResponse<T>>() {
            @Override
            public void success(AnchorPaginatedResponse<T> tPaginatedResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public boolean getLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        Boolean oldValue = mLoading;
        mLoading = loading;
        firePropertyChange(LOADING_PROPERTY, oldValue, loading);
    }

    public boolean getHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        Boolean oldValue = mHasMore;
        mHasMore = hasMore;
        firePropertyChange(HAS_MORE_PROPERTY, oldValue, hasMore);
    }

    public String getAnchor() {
        return mAnchor;
    }

    public void setAnchor(String anchor) {
        String oldValue = mAnchor;
        mAnchor = anchor;
        firePropertyChange(ANCHOR_PROPERTY, oldValue, anchor);
    }
}
