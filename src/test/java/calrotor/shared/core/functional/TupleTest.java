/*
 * Checks that Tuple2, Tuple3 and Tuple4 holding null elements can serve as HashMap keys. Each
 * value must be found again through a new but equal tuple, so equals and hashCode must both handle
 * null elements.
 */
package calrotor.shared.core.functional;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TupleTest {

    @Test
    public void tuplesWithNullElementsServeAsMapKeys() {
        Map<Object, String> map = new HashMap<>();
        map.put(new Tuple2<>("a", null), "two");
        map.put(new Tuple3<>(null, "b", 1), "three");
        map.put(new Tuple4<>(String.class, null, 1, 8), "four");

        // The lookups use new instances, so they succeed only through value equality, not
        // identity.
        assertEquals("two", map.get(new Tuple2<>("a", null)));
        assertEquals("three", map.get(new Tuple3<>(null, "b", 1)));
        assertEquals("four", map.get(new Tuple4<>(String.class, null, 1, 8)));
    }
}
