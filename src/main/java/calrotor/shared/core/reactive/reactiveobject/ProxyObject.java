package calrotor.shared.core.reactive.reactiveobject;

import java.util.HashMap;
import java.util.Map;

/**
 * This class makes it possible to combine multiple objects into one object to use for evaluating
 * bindings and for other object-dependent functionality.
 * It can be used in all situations where DynamicUtil and related methods are used.
 * This class will first search for proxy properties.
 * If no proxy properties match, the original object is checked for a matching property.
 */
public class ProxyObject implements DynamicObjectLike, NotifyPropertyChange {
    public final static String INNER_IDENTIFIER = "$Inner";
    public final static String PROXY_IDENTIFIER = "$Proxy";
    private final Object mInner;
    private Map<String, Object> mProxyProperties;

    public ProxyObject(Object inner) {
        mProxyProperties = new HashMap<>();

        this.mInner = inner;

        // $Inner and $Proxy are registered first, and subclasses add their own entries after
        // calling super.
        setProxyProperty(INNER_IDENTIFIER, mInner);
        setProxyProperty(PROXY_IDENTIFIER, this);
    }

    public Object getInner() {
        return mInner;
    }

    public void setProxyProperty(String propertyName, Object value) {
        mProxyProperties.put(propertyName, value);
    }

    @Override
    public Object getDynamicProperty(String propertyName) {
        // Uses containsKey rather than a null check, so a proxy property holding null still hides
        // an inner property of the same name.
        if (mProxyProperties.containsKey(propertyName)) {
            return mProxyProperties.get(propertyName);
        } else {
            // Names that are not proxy properties go through the full DynamicUtil lookup on the
            // inner object.
            return DynamicUtil.getProperty(mInner, propertyName);
        }
    }

    @Override
    public void setDynamicProperty(String propertyName, Object value) {
        // Proxy properties are read-only
        if (mProxyProperties.containsKey(propertyName)) {
            // Every proxy key is read-only, including $Inner, $Proxy and the keys added by
            // subclasses.
            throw new IllegalArgumentException("Cannot set property value on " + propertyName);
        }
        // Support modification on inner object
        DynamicUtil.setProperty(mInner, propertyName, value);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // Listeners for proxy property names are dropped because nothing here fires for them. An
        // inner object that does not notify receives no listener.
        if (!mProxyProperties.containsKey(propertyName) && mInner instanceof NotifyPropertyChange) {
            ((NotifyPropertyChange) mInner).addPropertyChangeListener(propertyName, listener);
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (mInner instanceof NotifyPropertyChange) {
            ((NotifyPropertyChange) mInner).addPropertyChangeListener(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (!mProxyProperties.containsKey(propertyName) && mInner instanceof NotifyPropertyChange) {
            ((NotifyPropertyChange) mInner).removePropertyChangeListener(propertyName, listener);
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (mInner instanceof NotifyPropertyChange) {
            ((NotifyPropertyChange) mInner).removePropertyChangeListener(listener);
        }
    }
}
