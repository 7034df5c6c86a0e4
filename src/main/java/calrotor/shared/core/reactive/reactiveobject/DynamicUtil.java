/*
 * Reads and writes properties of arbitrary objects by string name, including dotted chains.
 * getProperty tries the three $ identifiers first, then a reflected property, then
 * DynamicObjectLike, then a Map key, then a List index. setProperty follows the same order but
 * refuses the identifiers and will not write to Map or List sources. The chain methods resolve one
 * segment at a time through getProperty. Values written through reflection first pass
 * getCompatibleValue, which converts them from their string form when the types do not match.
 */
package calrotor.shared.core.reactive.reactiveobject;

import calrotor.shared.CalroTor;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.core.util.ReflectorException;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlException;

import java.util.List;
import java.util.Map;

/**
 * Facilitates dynamic property access with support for Bindings.
 */
final public class DynamicUtil {
    /**
     * Identifiers are recognised only as a whole segment; "$Global.x" is split into "$Global" and
     * "x" before matching.
     */
    public final static String GLOBAL_IDENTIFIER = "$Global";
    public final static String CONFIG_IDENTIFIER = "$Config";
    public final static String THIS_IDENTIFIER = "$This";

    /**
     * Returns null for a null name, for a null source or when no branch matches; reflection
     * failures are logged and rethrown unchecked.
     */
    public static Object getProperty(Object source, String propertyName) {
        if (propertyName == null) {
            return null;
        }

        // Any dot makes this a chain: "a.b.c" becomes ["a","b","c"], and each dot-free segment
        // comes back here.
        if (propertyName.indexOf('.') > -1) {
            // Property chain
            return getPropertyChain(source, propertyName.split("\\."));
        } else {
            // Single property
            if (propertyName.indexOf('$') > -1) {
                // The identifiers are checked before the null-source test, so $Global and $Config
                // still resolve when source is null.
                if ((GLOBAL_IDENTIFIER.equals(propertyName))) {
                    return CalroTor.getGlobalBindingObject();
                } else if (CONFIG_IDENTIFIER.equals(propertyName)) {
                    return CalroTor.getConfig();
                } else if (THIS_IDENTIFIER.equals(propertyName)) {
                    // Unwraps nested proxies all the way, so a ProxyObject wrapping another
                    // ProxyObject yields the object inside both.
                    while (source instanceof ProxyObject) {
                        source = ((ProxyObject) source).getInner();
                    }
                    return source;
                }
            }

            if (source == null) {
                return null;
            }
            // A reflected property takes precedence over the dynamic, Map and List fallbacks
            // below.
            PropertyInfo property = Reflector.getProperty(source.getClass(), propertyName);
            try {
                if (property != null) {
                    return property.getValue(source);
                } else if (source instanceof DynamicObjectLike) {
                    return ((DynamicObjectLike) source).getDynamicProperty(propertyName);
                } else if (source instanceof Map) {
                    if (((Map) source).containsKey(propertyName)) {
                        return ((Map) source).get(propertyName);
                    }
                    return null;
                } else if (source instanceof List) {
                    // The property name is read as a list index
                    try {
                        // For example, on a list of size 3, "2" returns the third element, while
                        // "-1", "3" or "x" return null instead of throwing.
                        int index = Integer.parseInt(propertyName);
                        if (index >= 0 && index < ((List) source).size()) {
                            return ((List) source).get(index);
                        }
                        return null;
                    } catch (NumberFormatException ex) {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (ReflectorException e) {
                Logger.logException(e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A null source, or a plain object without the named property, is silently ignored; the
     * identifiers always throw IllegalArgumentException, even when source is null.
     */
    public static void setProperty(Object source, String propertyName, Object value) {
        if (propertyName == null) {
            return;
        }

        if (propertyName.contains(".")) {
            // Property chain
            setPropertyChain(source, propertyName.split("\\."), value);
            return;
        } else {
            // Single property

            if ((GLOBAL_IDENTIFIER.equals(propertyName))) {
                throw new IllegalArgumentException("Cannot set property value on " + GLOBAL_IDENTIFIER);
            } else if (CONFIG_IDENTIFIER.equals(propertyName)) {
                throw new IllegalArgumentException("Cannot set property value on " + CONFIG_IDENTIFIER);
            } else if (THIS_IDENTIFIER.equals(propertyName)) {
                throw new IllegalArgumentException("Cannot set property value on $this");
            }

            if (source != null) {
                PropertyInfo property = Reflector.getProperty(source.getClass(), propertyName);
                if (property != null) {
                    // Routed through setOrConvertValue, so a value such as the string "5" can be
                    // converted to the setter's type.
                    setOrConvertValue(property, source, value);
                } else if (source instanceof DynamicObjectLike) {
                    ((DynamicObjectLike) source).setDynamicProperty(propertyName, value);
                } else if (source instanceof Map) {
                    // Map entries and List elements can be read by name but not written.
                    throw new IllegalArgumentException("Cannot set property on a Map entry");
                } else if (source instanceof List) {
                    throw new IllegalArgumentException("Cannot set property on a List entry");
                }
            }

            return;
        }
    }

    /**
     * Each result becomes the next source, so a null in the middle makes later plain segments
     * null; a $Global or $Config segment still resolves, so ["a","$Config"] returns the config
     * whatever "a" gives.
     */
    public static Object getPropertyChain(Object source, String[] propertyChain) {
        Object curSourceOrTarget = source;

        for (String curProperty : propertyChain) {
            curSourceOrTarget = getProperty(curSourceOrTarget, curProperty);
        }

        return curSourceOrTarget;
    }

    /**
     * Every segment except the last is read; the last is set on the object reached. A null
     * intermediate makes the set a no-op, and an empty array (which is what "." splits into)
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void setPropertyChain(Object source, String[] propertyChain, Object value) {
        Object curSourceOrTarget = source;

        for (int i = 0; i < propertyChain.length - 1; i++) {
            curSourceOrTarget = getProperty(curSourceOrTarget, propertyChain[i]);
        }

        final String lastPropertyName = propertyChain[propertyChain.length - 1];
        setProperty(curSourceOrTarget, lastPropertyName, value);
    }

    /**
     * Null becomes XmlConverter's null value for the type, and assignable values pass unchanged.
     * Anything else is converted from its toString(): for example, the string "5" for an int
     * setter goes through convert("5", int.class). A conversion failure is rethrown as
     * ReflectorException that keeps the cause.
     */
    public static Object getCompatibleValue(Class<?> setterType, Object value) throws ReflectorException {
        if (value == null) {
            return XmlConverter.getNullValue(setterType);
        } else if (!Reflector.isAssignableFrom(setterType, value.getClass())) {
            try {
                return XmlConverter.convert(value.toString(), setterType);
            } catch (XmlException e) {
                e.printStackTrace();
                throw new ReflectorException("Error while converting value " + value.toString() + " to target type " + setterType + ": " + e.toString(), e);
            }
        } else {
            return value;
        }
    }

    /**
     * Logs a ReflectorException from conversion or setting and wraps it in a RuntimeException, so
     * callers need not declare it.
     */
    public static void setOrConvertValue(PropertyInfo property, Object target, Object value) {
        try {
            property.setValue(target, getCompatibleValue(property.getSetterType(), value));
        } catch (ReflectorException e) {
            Logger.logException(e);
            throw new RuntimeException(e);
        }
    }
}
