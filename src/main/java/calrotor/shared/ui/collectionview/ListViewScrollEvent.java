/*
 * Scroll event holding the first visible flat position and its scroll offset; ListView compares
 * that position with the data source's total count to decide when to load more.
 */
package calrotor.shared.ui.collectionview;

public class ListViewScrollEvent {
    private final int mFirstVisiblePosition;
    private final float mFirstScrollTop;

    public ListViewScrollEvent(int firstVisiblePosition, float firstScrollTop) {
        this.mFirstVisiblePosition = firstVisiblePosition;
        this.mFirstScrollTop = firstScrollTop;
    }

    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    public float getFirstScrollTop() {
        return mFirstScrollTop;
    }
}
