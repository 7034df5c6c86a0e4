package calrotor.shared.jsonx.objectmapper;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class ObjectMapperTest {

    @Test
    public void aDateBefore1970RoundTrips() {
        ObjectMapper mapper = new ObjectMapper();
        Date date = new Date(-86400000L);

        assertEquals(date, mapper.fromJson(mapper.toJson(date), Date.class));
    }
}
