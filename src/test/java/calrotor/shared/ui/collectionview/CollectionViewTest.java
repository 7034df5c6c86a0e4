/*
 * Checks that a SectionListDataSource built over a reactive list of sections reports row changes
 * under each section's current index. The index must stay correct when a section is inserted or
 * removed ahead of that section. The last test checks that ListView registers one listener on its
 * data source. CountingList tracks that registration, and disposing the view must remove it.
 */
package calrotor.shared.ui.collectionview;

import static org.junit.Assert.assertEquals;

import calrotor.shared.CalroTor;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.reactive.reactivelist.ContainerSection;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.reactive.reactivelist.Section;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CollectionViewTest {

    /**
     * Builds an empty section with only its header set.
     */
    private static ContainerSection<String, String> section(String header) {
        ContainerSection<String, String> section = new ContainerSection<>();
        section.setHeader(header);
        return section;
    }

    /**
     * Collects the section index of each section-level change the source reports; the listener is
     * added after setup, so the earlier adds are not recorded.
     */
    private static List<Integer> changedSections(SectionListDataSource source) {
        final List<Integer> changed = new ArrayList<>();
        source.addSectionCollectionChangeListener((sender, event) -> changed.add(event.getSection()));
        return changed;
    }

    @Test
    public void sectionInsertedBeforeOthersKeepsTheirRowEventsAtTheirNewIndex() {
        ReactiveArrayList<Section<String, String>> sections = new ReactiveArrayList<>();
        ContainerSection<String, String> first = section("A");
        ContainerSection<String, String> second = section("B");
        sections.add(first);
        sections.add(second);
        SectionListDataSource source = SectionListDataSource.fromReactiveList(sections);
        List<Integer> changed = changedSections(source);

        // Inserting at 0 moves "B" from index 1 to 2, so the row added to it must be reported as
        // section 2, not 1.
        sections.add(0, section("New"));
        second.getList().add("row");

        // Only the row change is recorded; the section insert adds nothing to this list.
        assertEquals(List.of(2), changed);
    }

    @Test
    public void rowEventsAfterAnEarlierSectionIsRemovedCarryTheNewIndex() {
        ReactiveArrayList<Section<String, String>> sections = new ReactiveArrayList<>();
        ContainerSection<String, String> second = section("B");
        sections.add(section("A"));
        sections.add(second);
        SectionListDataSource source = SectionListDataSource.fromReactiveList(sections);
        List<Integer> changed = changedSections(source);

        // Removing "A" moves "B" from index 1 to 0.
        sections.remove(0);
        second.getList().add("row");

        assertEquals(List.of(0), changed);
        // getItem takes the section and then the row, so (0, 0) reaches the row just added to "B".
        assertEquals("row", source.getItem(0, 0));
    }

    /** Counts the collection change listeners the list holds. */
    private static class CountingList extends ReactiveArrayList<Object> {
        /**
         * The net number of registrations: it rises on each add and falls on each remove.
         */
        int listeners;

        @Override
        public void addCollectionChangeListener(CollectionChangeListener<Object> listener) {
            listeners++;
            super.addCollectionChangeListener(listener);
        }

        @Override
        public void removeCollectionChangeListener(CollectionChangeListener<Object> listener) {
            listeners--;
            super.removeCollectionChangeListener(listener);
        }
    }

    @Test
    public void disposedListViewLetsGoOfItsItems() {
        // Initializes the shared layer before a ListView is created.
        CalroTor.init();
        CountingList items = new CountingList();
        ListView view = new ListView();
        view.setDataSource(items);
        // Setting the data source registers exactly one listener on the list.
        assertEquals(1, items.listeners);

        view.dispose();

        // After dispose the count is back to 0, so the list holds no listener from the view.
        assertEquals(0, items.listeners);
    }
}
