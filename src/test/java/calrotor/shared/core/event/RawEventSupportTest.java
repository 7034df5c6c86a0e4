/*
 * Checks that a RawEventSupport listener which removes itself during fireEvent neither stops the
 * next listener from hearing that same event nor hears any later event.
 */
package calrotor.shared.core.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RawEventSupportTest {

    @Test
    public void aListenerThatRemovesItselfSkipsNoOther() {
        final RawEventSupport support = new RawEventSupport(this);
        final List<String> heard = new ArrayList<>();
        support.addEventListener(new RawEventListener() {
            @Override
            public void handleEvent(Object sender) {
                heard.add("first");
                support.removeEventListener(this);
            }
        });
        support.addEventListener(sender -> heard.add("second"));

        support.fireEvent();
        support.fireEvent();

        // Trace: the first fire reaches "first" and then "second"; the second fire reaches only
        // "second", because "first" removed itself.
        assertEquals(List.of("first", "second", "second"), heard);
    }
}
