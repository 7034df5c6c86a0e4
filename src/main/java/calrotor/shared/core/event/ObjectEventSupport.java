/*
 * Keeps a copy-on-write list of typed listeners and calls each one, in registration order, with
 * the sender given at construction and the fired event; dispose drops all listeners and the
 * sender.
 */
package calrotor.shared.core.event;

import calrotor.shared.core.util.ObjectUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObjectEventSupport<T>
{
    private List<ObjectEventListener<T>> listeners;
    private Object mSender;

    public ObjectEventSupport(Object sender)
    {
        listeners = new CopyOnWriteArrayList<ObjectEventListener<T>>();
        mSender = sender;
    }

    public void addEventListener(ObjectEventListener<T> listener)
    {
        // Nulls are dropped, but duplicates are kept, so a listener added twice is called twice
        // per event.
        if (listener == null) return;
        listeners.add(listener);
    }

    public void removeEventListener(ObjectEventListener<T> listener)
    {
        // Removes only the first match; removing inside the loop works because the iterator walks
        // a snapshot.
        for (ObjectEventListener<T> p : listeners)
        {
            if (ObjectUtil.equal(listener, p))
            {
                listeners.remove(p);
                break;
            }
        }
    }

    public void fireEvent(T event)
    {
        for (ObjectEventListener<T> p : listeners)
            p.handleEvent(mSender, event);
    }

    public boolean hasListeners()
    {
        return !listeners.isEmpty();
    }

    public void dispose()
    {
        listeners.clear();
        mSender = null;
    }
}
