/*
 * Declares two calls that take a binding context: bind-and-update, and unbind.
 */
package calrotor.shared.core.reactive.reactiveobject;

public interface BindingContextBinder {
    void bindAndUpdate(Object bindingContext);
    void unbind(Object bindingContext);
}
