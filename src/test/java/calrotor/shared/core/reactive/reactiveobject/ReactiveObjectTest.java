/*
 * Exercises the listener side of the reactive objects. The first test has a property listener on a
 * DynamicObject remove itself during dispatch, and no other listener may be skipped. The second
 * test has NameWatcher, a ReactiveObject, observe the path "watched.name" through its own watched
 * property. After dispose, later name changes on the watched object must no longer reach it.
 */
package calrotor.shared.core.reactive.reactiveobject;

import static org.junit.Assert.assertEquals;

import calrotor.shared.core.dynamic.DynamicObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReactiveObjectTest {

    /** Observes the name of the object it is given. */
    public static class NameWatcher extends ReactiveObject {
        private DynamicObject mWatched;
        public int mChanges;

        public DynamicObject getWatched() {
            return mWatched;
        }

        public void setWatched(DynamicObject watched) {
            DynamicObject old = mWatched;
            mWatched = watched;
            // Reports the swap with both the old and the new object, which is the change the
            // "watched.name" observer path is declared on.
            firePropertyChange("watched", old, watched);
        }

        /**
         * The path runs through this object's watched property to that object's name, and mChanges
         * counts how often the observer runs.
         */
        @Observer("watched.name")
        public void nameChanged() {
            mChanges++;
        }
    }

    @Test
    public void aListenerThatRemovesItselfSkipsNoOther() {
        DynamicObject object = new DynamicObject();
        final List<String> heard = new ArrayList<>();
        object.addPropertyChangeListener("name", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                heard.add("first " + newValue);
                // Removing itself while the change is being dispatched is the case under test.
                object.removePropertyChangeListener("name", this);
            }
        });
        object.addPropertyChangeListener("name", (source, propertyName, oldValue, newValue) -> heard.add("second " + newValue));

        object.setDynamicProperty("name", "a");
        object.setDynamicProperty("name", "b");

        // Trace: setting "a" reaches both listeners; setting "b" reaches only the second, because
        // the first removed itself.
        assertEquals(List.of("first a", "second a", "second b"), heard);
    }

    @Test
    public void aDisposedObjectNoLongerObservesOtherObjects() {
        NameWatcher watcher = new NameWatcher();
        DynamicObject watched = new DynamicObject();
        watcher.setWatched(watched);
        watched.setDynamicProperty("name", "a");
        // The count is read after setup instead of assumed, since both setWatched and the first
        // name change may call the observer.
        int changes = watcher.mChanges;

        // After dispose, the name change that follows must leave mChanges unchanged.
        watcher.dispose();
        watched.setDynamicProperty("name", "b");

        assertEquals(changes, watcher.mChanges);
    }
}
