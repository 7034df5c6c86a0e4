/*
 * Registry mapping an XML namespace prefix and element name to the class that XmlParser.loadObject
 * creates. Registering the same pair again replaces the earlier class, and resolve throws
 * XmlException for an unknown pair instead of returning null.
 */
package calrotor.shared.xml;

import java.util.HashMap;

public final class XmlTypeResolver {
    private static HashMap<String, HashMap<String, Class<?>>> sRegistrar = new HashMap<>();

    private XmlTypeResolver() {
        throw new IllegalStateException("Should not happen");
    }

    public static void register(String xmlNamespace, String identifier, Class<?> type) {
        // The inner map is created the first time a namespace is used.
        if (!sRegistrar.containsKey(xmlNamespace)) {
            sRegistrar.put(xmlNamespace, new HashMap<String, Class<?>>());
        }
        sRegistrar.get(xmlNamespace).put(identifier, type);
    }

    public static Class<?> resolve(String xmlNamespace, String identifier) throws XmlException {
        if (!sRegistrar.containsKey(xmlNamespace) || !sRegistrar.get(xmlNamespace).containsKey(identifier)) {
            throw new XmlException("Cannot resolve identifier " + identifier + " under namespace " + xmlNamespace);
        }
        return sRegistrar.get(xmlNamespace).get(identifier);
    }
}
