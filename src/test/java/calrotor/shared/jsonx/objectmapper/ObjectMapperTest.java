/*
 * Round-trips a Date one day (86,400,000 ms) before and one day after the epoch through
 * ObjectMapper's toJson and fromJson. Both negative and positive millisecond timestamps must come
 * back equal.
 */
package calrotor.shared.jsonx.objectmapper;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class ObjectMapperTest {

    @Test
    public void datesBeforeAndJustAfter1970RoundTrip() {
        ObjectMapper mapper = new ObjectMapper();
        Date before = new Date(-86400000L);
        Date after = new Date(86400000L);

        assertEquals(before, mapper.fromJson(mapper.toJson(before), Date.class));
        assertEquals(after, mapper.fromJson(mapper.toJson(after), Date.class));
    }
}
