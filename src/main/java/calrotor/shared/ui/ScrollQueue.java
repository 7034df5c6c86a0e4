/*
 * Keeps one shared scrolling flag and holds back work while it is set. Buffered actions are all
 * kept in arrival order, while throttled actions keep only the latest one per key. On
 * setScrolling(false), listeners are notified first, then buffered actions run, then throttled
 * ones, and both stores are emptied.
 */
package calrotor.shared.ui;

import calrotor.shared.core.functional.Action;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollQueue extends ReactiveObject {
    public static final String SCROLLING_PROPERTY = "scrolling";

    private static ScrollQueue sInstance;

    private boolean mScrolling = false;
    private List<Action> mScrollQueue = new ArrayList<>();
    /**
     * Key to latest pending action. A later put for the same key replaces the earlier action.
     */
    private Map<String, Action> mScrollThrottleMap = new HashMap<>();

    ScrollQueue() {

    }

    public static ScrollQueue getInstance() {
        if (sInstance == null)
            sInstance = new ScrollQueue();
        return sInstance;
    }

    public void setScrolling(boolean scrolling) {
        Boolean oldValue = mScrolling;
        mScrolling = scrolling;
        firePropertyChange(SCROLLING_PROPERTY, oldValue, scrolling);

        // The flush runs on every call with false, even if scrolling was already false, in which
        // case both stores are empty.
        if (!scrolling) {
            for (int i=0;i<mScrollQueue.size();i++) {
                mScrollQueue.get(i).invoke();
            }
            mScrollQueue.clear();

            // Throttled actions run only after all buffered ones, in the map's unspecified
            // iteration order.
            for (Action action : mScrollThrottleMap.values()) {
                action.invoke();
            }
            mScrollThrottleMap.clear();
        }
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    public void bufferActionIfScrolling(Action action) {
        if (!mScrolling) {
            action.invoke();
        } else {
            mScrollQueue.add(action);
        }
    }

    public void throttleActionIfScrolling(String key, Action action) {
        if (!mScrolling) {
            action.invoke();
        } else {
            // For example, three calls with key "x" during one scroll leave only the third action,
            // which runs once when scrolling stops.
            mScrollThrottleMap.put(key, action);
        }
    }
}
