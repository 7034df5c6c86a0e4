/*
 * Gives subclasses properties that raise change events, and lets those properties follow other
 * objects through dotted property paths such as "a.b". Construction reads each class's @DependsOn
 * getters and public @Observer methods, caches them statically, and subscribes to every listed
 * path. A change anywhere along a path then re-fires the dependent property or calls the observer.
 * bind and linkValue copy a binding-context path into an own property, one way or both ways,
 * through binders that re-attach whenever bindingContext changes. Every listener placed on another
 * object is recorded under a key of source, path, depth and action, and unsubscribe and dispose
 * use that key to detach it.
 */
package calrotor.shared.core.reactive.reactiveobject;

import calrotor.shared.CalroTor;
import calrotor.shared.core.functional.Action;
import calrotor.shared.core.util.Disposable;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.core.util.Pair;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ReactiveObject implements NotifyPropertyChange, BindableObjectLike, DynamicObjectLike, Disposable {

    public static final String BINDING_CONTEXT_PROPERTY = "bindingContext";

    /**
     * Per-class cache from property name to its dependency paths, each path already split on dots,
     * so reflection over a class runs only when the class is not yet cached.
     */
    private static ConcurrentHashMap<Class<?>, List<Pair<String, List<String[]>>>> sPropertyDependencyMap = new ConcurrentHashMap<>();
    private static Map<Class<?>, List<Pair<Method, List<String[]>>>> sObserverMap = new ConcurrentHashMap<>();

    /**
     * Backing store for dynamic properties; a null value is represented by the absence of a key,
     * since ConcurrentHashMap cannot hold nulls.
     */
    protected ConcurrentHashMap<String, Object> mProperties = new ConcurrentHashMap<String, Object>();

    /**
     * Listeners this object attached to other objects (or to itself) while following paths,
     * grouped by key so one unsubscribe call can detach every listener registered under the same
     * source, path, depth and action.
     */
    private final ConcurrentHashMap<PropertyChangeListenerKey, CopyOnWriteArrayList<PropertyChangeListener>>
        mPropertyChangeListeners = new ConcurrentHashMap<>();

    /**
     * Last value seen for each dependent property, used as oldValue in its next change event; a
     * missing entry stands for null.
     */
    private ConcurrentHashMap<String, Object> mPropertyDependencyValueMap = new ConcurrentHashMap<>();

    private PropertyChangeEventSupport mPropertyChangeSupport = new PropertyChangeEventSupport(this);

    private Object mBindingContext = null;
    private List<BindingContextBinder> mBindingContextBinders = new CopyOnWriteArrayList<>();

    private List<Action> mDisposeActions = new CopyOnWriteArrayList<Action>();

    /**
     * Both registrations run inside the superclass constructor, before subclass field
     * initializers, so getters read here see only subclass field defaults.
     */
    public ReactiveObject() {
        registerDependencies();
        registerObservers();
    }

    private void registerDependencies() {
        //dependencies
        List<Pair<String, List<String[]>>> dependencyList = getPropertyDependencyList(getClass());
        // For every dependent property, each of its paths gets its own subscription, and all of
        // those subscriptions for the property share one cached old value.
        for(final Pair<String, List<String[]>> dependency : dependencyList) {

            final String propertyName = dependency.getLeft();

            //set the initial value
            Object currentValue = DynamicUtil.getProperty(this, propertyName);
            // A null current value is not cached, because ConcurrentHashMap rejects null values; a
            // later lookup then yields null as the old value.
            if(currentValue != null) {
                mPropertyDependencyValueMap.put(propertyName, currentValue);
            }


            List<String[]> chains = dependency.getRight();
            for (String[] dependentPropertyNameChain : chains) {
                final Action notifyAction = new Action() {

                    @Override
                    public void invoke() {
                        // Reads the cached old value, recomputes the getter, fires under the
                        // camel-cased name, then replaces the cache entry, so the next event's
                        // oldValue is this newValue.
                        Object oldValue = mPropertyDependencyValueMap.get(propertyName);

                            Object newValue = DynamicUtil.getProperty(ReactiveObject.this, propertyName);

                            firePropertyChange(StringUtil.toCamelCase(propertyName), oldValue, newValue);

                            if(newValue != null) {
                                mPropertyDependencyValueMap.put(propertyName, newValue);
                            } else {
                                mPropertyDependencyValueMap.remove(propertyName);
                            }
                    }
                };
                subscribeToPropertyChain(this, dependentPropertyNameChain, notifyAction);
            }
        }
    }



    private void registerObservers() {
        //observers
        List<Pair<Method, List<String[]>>> observerList = getObserverList(getClass());
        for(final Pair<Method, List<String[]>> observer : observerList) {
            final Method method = observer.getLeft();
            List<String[]> triggers = observer.getRight();

            // One action is shared by all trigger paths of the method, so every path's listeners
            // carry the same action identity in their keys.
            final Action notifyAction = new Action() {

                @Override
                public void invoke() {
                    try {
                        method.invoke(ReactiveObject.this);
                    } catch (IllegalAccessException|InvocationTargetException e) {
                        // A failing observer is logged and then rethrown unchecked, which
                        // propagates into whatever fired the triggering change.
                        Logger.logException(e);
                        throw new RuntimeException(e);
                    }
                }
            };

            for (String[] triggerPropertyNameChain : triggers) {
                subscribeToPropertyChain(this, triggerPropertyNameChain, notifyAction);
            }
        }
    }
    
    /***************************************************************************************
                                        DynamicObjectLike
    ***************************************************************************************/

    @Override
    public Object getDynamicProperty(String propertyName) {
        return mProperties.get(propertyName);
    }

    @Override
    public void setDynamicProperty(String propertyName, Object value) {
        // A null value removes the key and an equal value leaves the map unchanged, yet the event
        // is fired in every case; for example, setting an absent "x" to null still fires ("x",
        // null, null).
        Object oldValue = mProperties.get(propertyName);
        if(value == null && oldValue != null) {
            mProperties.remove(propertyName);
        } else if(value != null && !value.equals(oldValue)){
            mProperties.put(propertyName, value);
        }
        firePropertyChange(propertyName, oldValue, value);
    }

    /***************************************************************************************
                                         Dependencies
    ***************************************************************************************/

    private static List<Pair<String, List<String[]>>> getPropertyDependencyList(Class<?> cls) {
        List<Pair<String, List<String[]>>> propertyDependencyList;

        //checks the cache
        if(sPropertyDependencyMap.containsKey(cls)) {
            propertyDependencyList = sPropertyDependencyMap.get(cls);

        } else {
            //uses reflection to get dependency list
            propertyDependencyList = new CopyOnWriteArrayList<>();

            //get list of properties that have this annotation
            Map<String, PropertyInfo> propertyMap = Reflector.getProperties(cls);
            for(Map.Entry<String, PropertyInfo> entry : propertyMap.entrySet()) {

                String propertyName = entry.getKey();
                Method getter = entry.getValue().getGetter();
                if (getter != null && getter.isAnnotationPresent(DependsOn.class)) {

                    DependsOn annotation = getter.getAnnotation(DependsOn.class);
                    List<String[]> dependencies = new CopyOnWriteArrayList<>();
                    for(String s : annotation.value()) {
                        // A path like "owner.address.city" becomes {"owner","address","city"}, one
                        // element per hop.
                        dependencies.add(s.split("\\."));
                    }
                    propertyDependencyList.add(new Pair(propertyName, dependencies));
                }
            }

            //stores result in cache
            sPropertyDependencyMap.put(cls, propertyDependencyList);
        }

        return propertyDependencyList;
    }

    /***************************************************************************************
                                           Observers
     ***************************************************************************************/

    private static List<Pair<Method, List<String[]>>> getObserverList(Class<?> cls) {
        List<Pair<Method, List<String[]>>> observerList;

        //checks the cache
        if(sObserverMap.containsKey(cls)) {
            observerList = sObserverMap.get(cls);

        } else {
            //uses reflection to get observer list
            observerList = new CopyOnWriteArrayList<>();

            //get list of methods that have this annotation
            Method[] methods = Reflector.getMethods(cls);
            for (Method method : methods) {
                int modifiers = method.getModifiers();
                // Only public instance methods are considered, since each observer is later
                // invoked on this object with no arguments.
                if(Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) {
                    if (method.isAnnotationPresent(Observer.class)) {
                        Observer annotation = method.getAnnotation(Observer.class);
                        List<String[]> triggers = new CopyOnWriteArrayList<>();
                        for(String s : annotation.value()) {
                            triggers.add(s.split("\\."));
                        }
                        observerList.add(new Pair(method, triggers));
                    }
                }
            }

            //stores result in cache
            sObserverMap.put(cls, observerList);
        }

        return observerList;
    }

    /***************************************************************************************
                                        NotifyPropertyChange
    ***************************************************************************************/
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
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
                                        BindableObjectLike
    ***************************************************************************************/

    @Override
    public void setBindingContext(Object bindingContext) {
        // The event carries the previous context as oldValue. Binders unbind from oldValue and
        // rebind to newValue even when both are the same object.
        Object oldValue = this.mBindingContext;
        this.mBindingContext = bindingContext;
        firePropertyChange(BINDING_CONTEXT_PROPERTY, oldValue, bindingContext);
    }

    @Override
    public Object getBindingContext() {
        return mBindingContext;
    }

    //Sets our prop from the property in the binding context. NO back propagation!
    @Override
    public void bind(String ownProperty, String bcChainedProperty) {
        //bind and update value when binding context changes.
        //bc changes -> update via simple set
        //source "chain" changes -> update via simple set

        if(ownProperty.contains(".")) {
            throw new IllegalArgumentException("own property cannot be chained property");
        }

        // The split array is created once and reused for every subscribe and unsubscribe of this
        // binding, so keys compare equal by content and by offset.
        final String[] bcPropertyChain = bcChainedProperty.split("\\.");

        //do initial copy, and recopy when the bc changes
        final Action changedAction = new Action() {
            @Override
            public void invoke() {
                // Resolves the whole path against the current binding context at the moment of the
                // call, not against the context that was bound.
                Object propertyValue = DynamicUtil.getPropertyChain(getBindingContext(), bcPropertyChain);
                DynamicUtil.setProperty(ReactiveObject.this, ownProperty, propertyValue);
            }
        };


        addBindingContextBinder(new BindingContextBinder() {

            @Override
            public void bindAndUpdate(Object bindingContext) {
                // Copies the value immediately so the own property is correct before any change
                // arrives, then follows the new context's path for later changes.
                changedAction.invoke();//coerce an update so our initial values are set

                //respond to changes in sub-values between the two props
                subscribeToPropertyChain(bindingContext, bcPropertyChain, changedAction);
            }

            @Override
            public void unbind(Object bindingContext) {
                unsubscribeFromPropertyChain(bindingContext, bcPropertyChain, changedAction);
            }
        });
    }

    //Sets up a binding in both directions.
    @Override
    public void linkValue(String ownProperty, String bcChainedProperty) {

        if(ownProperty.contains(".")) {
            throw new IllegalArgumentException("own property cannot be chained property");
        }

        // The forward binding is installed first, so the own property already holds the context's
        // value before the write-back listener exists.
        bind(ownProperty, bcChainedProperty);

        final String[] sourcePropertyChain = bcChainedProperty.split("\\.");

        //source values based on changes in our property
        addPropertyChangeListener(StringUtil.toCamelCase(ownProperty), new PropertyChangeListener() {

            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                // Re-reads the own property instead of using newValue, then writes it down the
                // path of whatever binding context is current at that moment.
                Object propertyValue = DynamicUtil.getProperty(ReactiveObject.this, ownProperty);
                DynamicUtil.setPropertyChain(getBindingContext(), sourcePropertyChain, propertyValue);
            }
        });
    }

    public void subscribeToPropertyChain(Object source, String[] sourcePropertyChain, Action action) {
        subscribeToPropertyChain(source, sourcePropertyChain, 0, action);
    }

    /**
     * Walks the path depth-first: it subscribes to the deeper links on the value found at this
     * hop, then listens on this hop's source. For "a.b" on object X, it listens for "b" on X.a,
     * then for "a" on X.
     */
    private void subscribeToPropertyChain(Object source, final String[] sourcePropertyChain, final int chainOffset, final Action action) {
        if(sourcePropertyChain == null) {
            return;
        }

        if(chainOffset >= sourcePropertyChain.length) {
            return;
        }

        String sourcePropertyName = sourcePropertyChain[chainOffset];
        // Non-notifying sources along the path are simply not listened to, although the walk still
        // descends through their values.
        Object sourcePropertyValue = DynamicUtil.getProperty(source, sourcePropertyName);

        if(chainOffset < sourcePropertyChain.length - 1) {
            subscribeToPropertyChain(sourcePropertyValue, sourcePropertyChain, chainOffset + 1, action);
        }

        if(source instanceof NotifyPropertyChange) {

            NotifyPropertyChange listenable = (NotifyPropertyChange)source;

            PropertyChangeListener listener = new PropertyChangeListener() {
                @Override
                public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {

                    // When an intermediate hop changes, the old subtree is detached and the new
                    // one attached before the action runs, so the action always sees listeners
                    // tracking the current objects.
                    if(chainOffset < sourcePropertyChain.length - 1) {
                        unsubscribeFromPropertyChain(oldValue, sourcePropertyChain, chainOffset + 1, action);
                        subscribeToPropertyChain(newValue, sourcePropertyChain, chainOffset + 1, action);
                    }

                    action.invoke();
                }
            };
            listenable.addPropertyChangeListener(sourcePropertyName, listener);

            // Subscribing twice with the same key appends a second listener rather than replacing
            // the first, and a later unsubscribe removes both.
            PropertyChangeListenerKey key = new PropertyChangeListenerKey(source, sourcePropertyChain, chainOffset, action);

            CopyOnWriteArrayList<PropertyChangeListener> singleton = new CopyOnWriteArrayList<>();
            // putIfAbsent ensures that concurrent subscribers with the same key all land in a
            // single list.
            CopyOnWriteArrayList<PropertyChangeListener> prev = mPropertyChangeListeners.putIfAbsent(key, singleton);
            if (prev != null) {
                prev.add(listener);

            } else {
                singleton.add(listener);
            }
        }
    }

    public void unsubscribeFromPropertyChain(Object source, String[] sourcePropertyChain, Action action) {
        unsubscribeFromPropertyChain(source, sourcePropertyChain, 0, action);
    }

    private void unsubscribeFromPropertyChain(Object source, final String[] sourcePropertyChain, final int chainOffset, final Action action) {
        if(sourcePropertyChain == null) {
            return;
        }

        if(chainOffset >= sourcePropertyChain.length) {
            return;
        }

        String sourcePropertyName = sourcePropertyChain[chainOffset];
        // Descends using the values the path holds now, so the subtree detached is the one
        // currently reachable from this source.
        Object sourcePropertyValue = DynamicUtil.getProperty(source, sourcePropertyName);

        if(chainOffset < sourcePropertyChain.length - 1) {
            unsubscribeFromPropertyChain(sourcePropertyValue, sourcePropertyChain, chainOffset + 1, action);
        }

        if(source instanceof NotifyPropertyChange) {

            final PropertyChangeListenerKey key = new PropertyChangeListenerKey(source, sourcePropertyChain, chainOffset, action);

            // Removing the entry before detaching means that a second unsubscribe for the same key
            // finds nothing.
            final List<PropertyChangeListener> listeners = mPropertyChangeListeners.remove(key);

            if(listeners != null) {
                NotifyPropertyChange listenable = (NotifyPropertyChange)source;
                for(PropertyChangeListener listener : listeners) {
                    listenable.removePropertyChangeListener(sourcePropertyName, listener);
                }
                listeners.clear();
            } else if(CalroTor.isDebug()) {
                Logger.logError("CalroTor", "key: " + key.source + " " + StringUtil.join(key.sourcePropertyChain, ".") + " " + key.action);
                Logger.logError("CalroTor", "key hash code: " + key.hashCode());
                //scan the map for the key by brute force
                for(PropertyChangeListenerKey _key : mPropertyChangeListeners.keySet()) {
                    Logger.logError("CalroTor", "_key: " + _key.source + " " + StringUtil.join(_key.sourcePropertyChain, ".") + " " + _key.action);
                    Logger.logError("CalroTor", "_key hash code: " + _key.hashCode());
                    Logger.logError("CalroTor", "source equals: " + ObjectUtil.equal(key.source, _key.source));
                    Logger.logError("CalroTor", "action equals: " + ObjectUtil.equal(key.action, _key.action));
                    Logger.logError("CalroTor", "chain equals: " + ObjectUtil.equal(sourcePropertyChain, _key.sourcePropertyChain));
                    Logger.logError("CalroTor", "key equals:" + ObjectUtil.equal(key, _key));
                }
                Logger.logError("CalroTor", "contains key: " + mPropertyChangeListeners.containsKey(key));//Sanity check
                Logger.logError("CalroTor", "DID NOT FIND CORRESPONDING LISTENERS: " + key);
                new Exception().printStackTrace();
            }
        }
    }

    /**
     * Registered actions run once, in registration order, when dispose is called, and are then
     * discarded.
     */
    public void registerDisposeAction(Action action) {
        this.mDisposeActions.add(action);
    }

    /***************************************************************************************
                                        Disposable
     ***************************************************************************************/

    @Override
    public void dispose() {

        // Binders are detached from the context current at dispose time, before that context is
        // cleared below.
        final Object bc = getBindingContext();

        // Index loops over the copy-on-write lists read the live size, so an item appended during
        // iteration is also visited.
        for(int i = 0; i < mBindingContextBinders.size(); i++) {
            mBindingContextBinders.get(i).unbind(bc);
        }

        for(int i = 0; i < mDisposeActions.size(); i++) {
            mDisposeActions.get(i).invoke();
        }
        mDisposeActions.clear();

        // Only sources that implement NotifyPropertyChange are ever stored in the map, so the cast
        // below holds for every entry.
        mPropertyChangeSupport.dispose();
        // Listeners that dependency and observer chains put on other objects are detached too.
        for(Map.Entry<PropertyChangeListenerKey, CopyOnWriteArrayList<PropertyChangeListener>> entry : mPropertyChangeListeners.entrySet()) {
            PropertyChangeListenerKey key = entry.getKey();
            for(PropertyChangeListener listener : entry.getValue()) {
                ((NotifyPropertyChange)key.source).removePropertyChangeListener(key.sourcePropertyChain[key.chainOffset], listener);
            }
        }
        mPropertyChangeListeners.clear();

        mPropertyDependencyValueMap.clear();

        // The context is cleared directly without firing an event, so no binder is rebound during
        // disposal.
        mBindingContext = null;
    }




    /***************************************************************************************
                                    Binder Binder
    ***************************************************************************************/
    public void addBindingContextBinder(final BindingContextBinder binder) {

        mBindingContextBinders.add(binder);

        // Binds to the current context at once, which may be null, and afterwards re-binds on each
        // bindingContext change event.
        binder.bindAndUpdate(getBindingContext());

        //listen for changes to bc
        this.addPropertyChangeListener(BINDING_CONTEXT_PROPERTY, new PropertyChangeListener() {

            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {

                // Unbinds from the event's old context before binding to the new one, so a binder
                // never follows two contexts at once.
                binder.unbind(oldValue);
                binder.bindAndUpdate(newValue);
            }
        });
    }

    /***************************************************************************************
                                        Helpers
     ***************************************************************************************/

    static class PropertyChangeListenerKey {
        public final Object source;
        public final String[] sourcePropertyChain;
        public final int chainOffset;
        public final Action action;

        public PropertyChangeListenerKey(Object source, String[] sourcePropertyChain, int chainOffset, Action action) {
            this.source = source;
            this.sourcePropertyChain = sourcePropertyChain;
            this.chainOffset = chainOffset;
            this.action = action;
        }

        @Override
        public int hashCode() {
            // Combines identity hashes for source and action with a content hash for the path,
            // matching equals, which uses == for the first two and Arrays.equals for the path.
            return System.identityHashCode(source) ^
                    Arrays.hashCode(sourcePropertyChain) ^
                    ObjectUtil.hashCode(Integer.valueOf(chainOffset)) ^
                    System.identityHashCode(action);
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if(obj instanceof PropertyChangeListenerKey) {
                PropertyChangeListenerKey typedObj = (PropertyChangeListenerKey)obj;
                result = (source == typedObj.source) &&
                         (chainOffset == typedObj.chainOffset) &&
                         Arrays.equals(sourcePropertyChain, typedObj.sourcePropertyChain) &&
                         (action == typedObj.action);
            }
            return result;
        }
    }
}
