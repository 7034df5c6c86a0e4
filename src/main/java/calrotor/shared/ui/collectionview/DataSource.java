/*
 * Contract mapping flat positions to sections, rows and items, and back again, where
 * includeSectionHeaders decides whether section header slots count as positions.
 */
package calrotor.shared.ui.collectionview;

public interface DataSource {
    int getSectionCount();

    int getRowCount(int section);

    int getTotalCount(boolean includeSectionHeaders);

    int getPosition(int section, int row, boolean includeSectionHeaders);

    int getPosition(int section);

    int getSection(int position, boolean includeSectionHeaders);

    int getRow(int position, boolean includeSectionHeaders);

    Object getItem(int section, int row);

    Object getSectionHeader(int section);

    Object getItemOrSectionHeader(int position, boolean includeSectionHeaders);

    boolean isSectionHeader(int position);
}
