/*
 * Contract for reading and writing properties by a string name at run time.
 */
package calrotor.shared.core.reactive.reactiveobject;

public interface DynamicObjectLike {
    Object getDynamicProperty(String propertyName);

    void setDynamicProperty(String propertyName, Object value);
}
