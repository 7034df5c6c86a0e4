/*
 * Callback contract receiving the sending object and a typed event argument.
 */
package calrotor.shared.core.event;

import java.util.EventListener;

public interface ObjectEventListener<T> extends EventListener
{
    void handleEvent(Object sender, T eventArgs);
}
