/*
 * Carries a clicked row's section index, its row within that section and its item data, as given
 * to ListView.fireRowClick.
 */
package calrotor.shared.ui.collectionview;

public class ListViewRowClickEvent {
    private int mSection;
    private int mRow;
    private Object mItemData;

    public ListViewRowClickEvent(int section, int row, Object itemData) {
        mSection = section;
        mRow = row;
        mItemData = itemData;
    }

    public int getSection() {
        return mSection;
    }

    public int getRow() {
        return mRow;
    }

    public Object getItemData() {
        return mItemData;
    }
}
