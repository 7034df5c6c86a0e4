/*
 * Every mutating override first changes the list through the ArrayList superclass and only then
 * builds its event, so a call that throws, such as one with a bad index, fires nothing.
 * remove(Object) and addAll(Collection) go through remove(int) and addAll(int, Collection), so
 * each of them fires exactly one event. Collection events and property changes travel through two
 * separate support objects. Both are emptied by dispose, and setBindingContext is the one property
 * change fired here.
 */
package calrotor.shared.core.reactive.reactivelist;

import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.reactive.reactiveobject.NotifyPropertyChange;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeEventSupport;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An ArrayList that reports each add, remove, set, clear and replaceWith to collection change
 * listeners, synchronously and after the change, with the list as sender. Every event carries its
 * own copies of the items. It also carries a binding context and fires property changes (its own
 * and its subclasses').
 */
public class ReactiveArrayList<T> extends ArrayList<T> implements ReactiveList<T>, NotifyPropertyChange {

    /**
     * Holds the collection change listeners; every mutation event passes through
     * fireCollectionChange into this object, and dispose clears it.
     */
    private final ObjectEventSupport<CollectionChangeEvent<T>> mCollectionChangeEventSupport = new ObjectEventSupport<>(this);
    private final PropertyChangeEventSupport mPropertyChangeSupport = new PropertyChangeEventSupport(this);
    /**
     * Null until setBindingContext is called; it is not copied by the constructors.
     */
    private Object mBindingContext;

    public ReactiveArrayList() {
    }

    public ReactiveArrayList(Collection<? extends T> collection) {
        super(collection);
    }

    public int getLength() {
        return size();
    }

    /***************************************************************************************
                                        List changes
     ***************************************************************************************/

    @Override
    public boolean add(T item) {
        super.add(item);
        // After the append the new item sits at size() - 1; e.g. adding to a list of two items
        // reports index 2. ArrayList.add always returns true, so this does too.
        fireCollectionChange(new ItemsAdded<T>(size() - 1, copyOf(Collections.singletonList(item))));
        return true;
    }

    @Override
    public void add(int index, T item) {
        // ArrayList throws IndexOutOfBoundsException for an index outside 0..size(), before any
        // event is built.
        super.add(index, item);
        fireCollectionChange(new ItemsAdded<T>(index, copyOf(Collections.singletonList(item))));
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // Appending is an insert at size(), so only the indexed overload fires the event.
        return addAll(size(), collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        // One copy is made up front and serves both as the inserted items and as the event's list,
        // so the event holds exactly what went in, even if the caller's collection changes later.
        List<T> items = copyOf(collection);
        boolean changed = super.addAll(index, items);
        // An empty collection leaves the list unchanged and fires no event.
        if (changed) {
            fireCollectionChange(new ItemsAdded<T>(index, items));
        }
        return changed;
    }

    @Override
    public T remove(int index) {
        T old = super.remove(index);
        // The removed item comes from super.remove, so the event carries the item that was really
        // at index.
        fireCollectionChange(new ItemsRemoved<T>(index, copyOf(Collections.singletonList(old))));
        return old;
    }

    @Override
    public boolean remove(Object item) {
        // indexOf compares with equals and finds only the first match; e.g. removing "x" from [x,
        // y, x] drops index 0 and fires one ItemsRemoved at 0.
        int index = indexOf(item);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    public T set(int index, T item) {
        T old = super.set(index, item);
        // The replaced item and the new one each go into their own one-item list at the same
        // index.
        fireCollectionChange(new ItemsReplaced<T>(index, copyOf(Collections.singletonList(old)), copyOf(Collections.singletonList(item))));
        return old;
    }

    @Override
    public void clear() {
        // The old items must be copied before super.clear empties the list. Clearing an empty list
        // still fires an ItemsReset, with two empty lists.
        List<T> old = copyOf(this);
        super.clear();
        fireCollectionChange(new ItemsReset<T>(old, new ArrayList<T>()));
    }

    /**
     * Replaces the whole content; listeners get one ItemsReset, fired after the list holds the
     * new items.
     */
    @Override
    public boolean replaceWith(Collection<? extends T> collection) {
        // The superclass calls skip the per-item add and clear events, so listeners get just the
        // single reset. The result is true even when the new content equals the old.
        List<T> old = copyOf(this);
        super.clear();
        super.addAll(collection);
        fireCollectionChange(new ItemsReset<T>(old, copyOf(this)));
        return true;
    }

    /**
     * Always a fresh ArrayList, so no event list shares storage with this list.
     */
    private static <T> List<T> copyOf(Collection<? extends T> items) {
        return new ArrayList<T>(items);
    }

    /***************************************************************************************
                                        NotifyCollectionChange
     ***************************************************************************************/

    @Override
    public void fireCollectionChange(CollectionChangeEvent<T> updates) {
        // Public, so callers can fire an event on this list without changing it.
        mCollectionChangeEventSupport.fireEvent(updates);
    }

    @Override
    public void addCollectionChangeListener(CollectionChangeListener<T> listener) {
        mCollectionChangeEventSupport.addEventListener(listener);
    }

    @Override
    public void removeCollectionChangeListener(CollectionChangeListener<T> listener) {
        mCollectionChangeEventSupport.removeEventListener(listener);
    }

    /**
     * Drops every collection and property change listener.
     */
    @Override
    public void dispose() {
        // Only the listeners go; the items and the binding context stay.
        mCollectionChangeEventSupport.dispose();
        mPropertyChangeSupport.dispose();
    }

    /***************************************************************************************
                                        NotifyPropertyChange
     ***************************************************************************************/

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Protected so subclasses can report their own properties through the same listeners.
        mPropertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        mPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        mPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    /***************************************************************************************
                                        Binding context
     ***************************************************************************************/

    public Object getBindingContext() {
        return mBindingContext;
    }

    public void setBindingContext(Object bindingContext) {
        // The previous value is read before the assignment so listeners receive both old and new.
        Object oldValue = mBindingContext;
        mBindingContext = bindingContext;
        firePropertyChange(ReactiveObject.BINDING_CONTEXT_PROPERTY, oldValue, bindingContext);
    }
}
