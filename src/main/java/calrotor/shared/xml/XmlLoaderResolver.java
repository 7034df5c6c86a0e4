/*
 * Maps a class and an XML namespace to the XmlLoader that fills objects of that class. resolve
 * walks up the superclass chain, so a loader registered for a base class also serves its
 * subclasses.
 */
package calrotor.shared.xml;

import calrotor.shared.core.util.Pair;

import java.util.HashMap;

public final class XmlLoaderResolver {
    private static HashMap<Pair<Class<?>, String>, XmlLoader> sRegistrar = new HashMap<>();

    private XmlLoaderResolver() {
        throw new IllegalStateException("Should not happen");
    }

    public static <T> void register(Class<T> type, XmlLoader loader, String xmlNamespace) {
        sRegistrar.put(new Pair<Class<?>, String>(type, xmlNamespace), loader);
    }

    public static XmlLoader resolve(Object obj, String xmlNamespace) throws XmlException {
        Class<?> type = obj.getClass();
        Pair<Class<?>, String> key = new Pair<>(type, xmlNamespace);

        // Example: for type B extending A, with a loader registered only for (A, ns), the lookup
        // misses on B and then matches A. Interfaces are never searched, and the walk ends at
        // Object.
        while (!sRegistrar.containsKey(key) && type.getSuperclass() != null) {
            type = type.getSuperclass();
            key = new Pair<>(type, xmlNamespace);
        }

        if (!sRegistrar.containsKey(key)) {
            // The message names the object's own class, not the last superclass tried.
            throw new XmlException("Xml loader not found for type " + obj.getClass().toString());
        }

        return sRegistrar.get(key);
    }
}
