/*
 * Callback contract receiving only the sending object, with no event data.
 */
package calrotor.shared.core.event;

import java.util.EventListener;

public interface RawEventListener extends EventListener
{
    void handleEvent(Object sender);
}
