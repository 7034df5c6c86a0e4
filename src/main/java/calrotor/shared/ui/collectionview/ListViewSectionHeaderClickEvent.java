/*
 * Carries a clicked section header's index and data, as given to ListView.fireSectionHeaderClick.
 */
package calrotor.shared.ui.collectionview;

public class ListViewSectionHeaderClickEvent {
    private int mSection;
    private Object mItemData;

    public ListViewSectionHeaderClickEvent(int section, Object itemData) {
        mSection = section;
        mItemData = itemData;
    }

    public int getSection() {
        return mSection;
    }

    public Object getItemData() {
        return mItemData;
    }
}
