/*
 * Callback that ListView.scrollBy hands the vertical distance to.
 */
package calrotor.shared.ui.collectionview;

public interface ScrollHandler {
    void scrollBy(float difference);
}
