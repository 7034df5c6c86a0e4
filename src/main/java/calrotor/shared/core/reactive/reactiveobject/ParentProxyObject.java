/*
 * Proxy that exposes a parent object as the read-only $Parent; other names fall through to the
 * wrapped object.
 */
package calrotor.shared.core.reactive.reactiveobject;

public class ParentProxyObject extends ProxyObject {
    public final static String PARENT_IDENTIFIER = "$Parent";

    public ParentProxyObject(Object inner, Object parent) {
        super(inner);
        setProxyProperty(PARENT_IDENTIFIER, parent);
    }
}
