/*
 * Applies six changes to a ReactiveArrayList and checks that each change fires exactly one
 * CollectionChangeEvent. Every event must have the list itself as its sender. Each event's
 * subclass, index and old and new items must describe its change. The list goes from [a, b] to [a,
 * b, c], then [a, x, y, b, c], [a, y, b, c], [A, y, b, c], [p, q] and finally [].
 */
package calrotor.shared.core.reactive.reactivelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReactiveArrayListTest {

    @Test
    public void eachChangeFiresOneEventWithItsItems() {
        ReactiveArrayList<String> list = new ReactiveArrayList<>(Arrays.asList("a", "b"));
        final List<CollectionChangeEvent<String>> events = new ArrayList<>();
        final List<Object> senders = new ArrayList<>();
        list.addCollectionChangeListener(new CollectionChangeListener<String>() {
            @Override
            public void handleEvent(Object sender, CollectionChangeEvent<String> e) {
                senders.add(sender);
                events.add(e);
            }
        });

        // Appends after two items, so ItemsAdded reports index 2.
        list.add("c");
        list.addAll(1, Arrays.asList("x", "y"));
        // "x" sits at index 1 after the insert, so ItemsRemoved reports index 1 with old items
        // [x].
        list.remove("x");
        list.set(0, "A");
        // Replacing the whole contents fires a single ItemsReset that carries the full old list
        // [A, y, b, c] and the full new list [p, q].
        list.replaceWith(Arrays.asList("p", "q"));
        // Clear also reports the items it removed, [p, q], and an empty new list.
        list.clear();

        assertEquals(6, events.size());
        assertTrue(senders.stream().allMatch(s -> s == list));
        ItemsAdded<String> added = (ItemsAdded<String>) events.get(0);
        assertEquals(2, added.getIndex());
        assertEquals(Arrays.asList("c"), added.getNewItems());
        assertEquals(1, events.get(1).getNewIndex());
        assertEquals(Arrays.asList("x", "y"), events.get(1).getNewItems());
        ItemsRemoved<String> removed = (ItemsRemoved<String>) events.get(2);
        assertEquals(1, removed.getIndex());
        assertEquals(Arrays.asList("x"), removed.getOldItems());
        ItemsReplaced<String> replaced = (ItemsReplaced<String>) events.get(3);
        assertEquals(Arrays.asList("a"), replaced.getOldItems());
        assertEquals(Arrays.asList("A"), replaced.getNewItems());
        ItemsReset<String> reset = (ItemsReset<String>) events.get(4);
        assertEquals(Arrays.asList("A", "y", "b", "c"), reset.getOldItems());
        assertEquals(Arrays.asList("p", "q"), reset.getNewItems());
        assertEquals(Arrays.asList("p", "q"), events.get(5).getOldItems());
        assertTrue(events.get(5).getNewItems().isEmpty());
    }
}
