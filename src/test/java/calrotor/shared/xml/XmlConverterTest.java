/*
 * Checks that converting a null string to a numeric type gives zero of that type, for a boxed
 * Long, a primitive float and a boxed Double.
 */
package calrotor.shared.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlConverterTest {

    @Test
    public void nullValueGivesZeroOfTheTargetType() throws Exception {
        assertEquals(Long.valueOf(0), XmlConverter.convert((String) null, Long.class));
        assertEquals(Float.valueOf(0), XmlConverter.convert((String) null, float.class));
        assertEquals(Double.valueOf(0), XmlConverter.convert((String) null, Double.class));
    }
}
