/*
 * Scroll container that passes refresh and load-more requests to registered listeners. fireRefresh
 * hands a RefreshEvent to every refresh listener. That event carries its own finished-listener
 * list, so a caller can wait on it while the code doing the work calls fireRefreshFinished on the
 * same instance. fireLoadMore sends a plain event with no payload.
 */
package calrotor.shared.ui.container;

import calrotor.shared.core.event.ObjectEventListener;
import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.event.RawEventSupport;

public class PullToRefreshView extends ScrollView {
    
    private ObjectEventSupport<RefreshEvent> mRefreshEventSupport = new ObjectEventSupport<>(this);
    private RawEventSupport mLoadMoreEventSupport = new RawEventSupport(this);

    public void addRefreshListener(ObjectEventListener<RefreshEvent> listener) {
        mRefreshEventSupport.addEventListener(listener);
    }
    public void removeRefreshListener(ObjectEventListener<RefreshEvent> listener) {
        mRefreshEventSupport.removeEventListener(listener);
    }
    public void fireRefresh(RefreshEvent refreshEvent) {
        mRefreshEventSupport.fireEvent(refreshEvent);
    }

    public void addLoadMoreListener(RawEventListener listener) {
        mLoadMoreEventSupport.addEventListener(listener);
    }
    public void removeLoadMoreListener(RawEventListener listener) {
        mLoadMoreEventSupport.removeEventListener(listener);
    }
    public void fireLoadMore() {
        mLoadMoreEventSupport.fireEvent();
    }

    /**
     * Finished listeners live on the event instance, so only fireRefreshFinished on that same
     * instance reaches them.
     */
    public static class RefreshEvent {
        private RawEventSupport mRefreshFinishedEventSupport = new RawEventSupport(this);

        public void addRefreshFinishedListener(RawEventListener listener) {
            mRefreshFinishedEventSupport.addEventListener(listener);
        }
        public void removeRefreshFinishedListener(RawEventListener listener) {
            mRefreshFinishedEventSupport.removeEventListener(listener);
        }
        public void fireRefreshFinished() {
            mRefreshFinishedEventSupport.fireEvent();
        }
    }
}
