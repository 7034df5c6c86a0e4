/*
 * Same listener registry as the typed version but with no event argument: listeners kept in a
 * copy-on-write list are called in registration order with the sender given at construction.
 */
package calrotor.shared.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RawEventSupport
{
    private List<RawEventListener> listeners;
    private Object mSender;

    public RawEventSupport(Object sender)
    {
        listeners = new CopyOnWriteArrayList<RawEventListener>();
        mSender = sender;
    }

    public boolean hasListeners()
    {
        return !listeners.isEmpty();
    }

    public void addEventListener(RawEventListener listener)
    {
        if (listener == null) return;
        listeners.add(listener);
    }

    public void removeEventListener(RawEventListener listener)
    {
        // Removes only the first equal entry, so a listener added twice stays registered once.
        listeners.remove(listener);
    }

    public void fireEvent()
    {
        // Walks a snapshot of the list, so listeners added or removed during a callback do not
        // change this pass.
        for (RawEventListener listener : listeners)
            listener.handleEvent(mSender);
    }

    public void dispose()
    {
        // Listeners added after dispose are called with a null sender.
        listeners.clear();
        mSender = null;
    }
}
