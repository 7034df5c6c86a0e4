package calrotor.shared.core.reactive.reactiveobject;

/**
 * Exposes the event argument as $Event. Like every proxy property it cannot be set and hides any
 * inner property with that name.
 */
public class EventProxyObject extends ProxyObject {

    public final static String EVENT_IDENTIFIER = "$Event";

    /**
     * @param inner    An object containing the properties to be used for bindings (for instance a ViewModel)
     * @param eventArg The EventArgs for the current event - can be used by bindings and by event commands.
     */
    public EventProxyObject(Object inner, Object eventArg) {
        super(inner);

        setProxyProperty(EVENT_IDENTIFIER, eventArg);
    }
}
