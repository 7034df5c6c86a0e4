/*
 * Static registry mapping a (type, identifier) pair to a constant value, which XmlConverter
 * consults after a type's own public constants. Calling register again with the same pair replaces
 * the earlier value. Lookups build a fresh Pair, so matching relies on Pair's equality.
 */
package calrotor.shared.xml;

import calrotor.shared.core.util.Pair;

import java.util.HashMap;

public final class XmlConstantResolver {
    private static HashMap<Pair<Class<?>, String>, Object> sRegistrar = new HashMap<Pair<Class<?>, String>, Object>();

    private XmlConstantResolver() {
        // Blocks instantiation, even through reflection.
        throw new IllegalStateException("Should not happen");
    }

    public static void register(final Class<?> constantClazz, final String identifier, final Object value) {
        sRegistrar.put(new Pair<Class<?>, String>(constantClazz, identifier), value);
    }

    /**
     * Writes result[0] only on a hit, so the caller's array needs at least one slot. A pair
     * registered with a null value still counts as resolved.
     */
    public static boolean tryResolve(final Class<?> type, final String identifier, final Object[] result) {
        boolean resolved = false;
        final Pair<Class<?>, String> key = new Pair<Class<?>, String>(type, identifier);
        if(sRegistrar.containsKey(key)) {
            result[0] = sRegistrar.get(key);
            resolved = true;
        }
        return resolved;
    }

    /**
     * Throwing counterpart of tryResolve; the message names only the identifier, not the type.
     */
    public static Object resolve(final Class<?> type, final String identifier) throws XmlException {
        final Pair<Class<?>, String> key = new Pair<Class<?>, String>(type, identifier);
        if(!sRegistrar.containsKey(key)) {
            throw new XmlException("Cannot resolve constant through identifier " + identifier);
        }

        return sRegistrar.get(key);
    }
}
