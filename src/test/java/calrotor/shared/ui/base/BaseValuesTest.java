/*
 * Checks value equality of the base UI types and FormattedString's handling of a null span list.
 * Colors and fonts that are equal by value must collapse to one HashSet member, so equals and
 * hashCode must agree.
 */
package calrotor.shared.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class BaseValuesTest {

    @Test
    public void equalColorsAndFontsAreOneHashSetMember() {
        // "#336699" parsed from hex must equal the color built from 0x33, 0x66 and 0x99.
        assertEquals(1, new HashSet<>(Arrays.asList(Color.fromHex("#336699"), new Color(0x33, 0x66, 0x99))).size());
        assertEquals(1, new HashSet<>(Arrays.asList(new Font("serif", 14f), new Font("serif", 14f))).size());
    }

    @Test
    public void formattedStringTakesANullSpanList() {
        FormattedString text = new FormattedString();
        text.setSpans(null);
        // A binding context is set after the null span list.
        text.setBindingContext("context");
        assertNull(text.getSpans());
        // With no spans, the raw string is empty, not null.
        assertEquals("", text.getRawString());
        text.dispose();
    }
}
