package calrotor.shared.core.reactive.reactiveobject;

/**
 * Implement this interface to make a class bindable.
 */
public interface BindableObjectLike {

    /**
     * Gets the BindingContext used as the starting point for evaluation of bindings.
     *
     * @return The current BindingContext
     */
    Object getBindingContext();

    /**
     * Sets the BindingContext used as the starting point for evaluation of bindings.
     *
     * @param bindingContext The new BindingContext.
     */
    void setBindingContext(Object bindingContext);

    /**
     * Connect this BindableObject's property to the result of a binding expression.
     *
     * @param propertyName The name of the property to bind from a data source or other BindableObject.
     * @param expression   The expression to evaluate to get the value from a data source or other
     *                     BindableObject.
     */
    void bind(String propertyName, String expression);

    /**
     * Connect this BindableObject's property to a property of the bound source.
     *
     * @param propertyName       The name of the property to bind from a data source or other
     *                           BindableObject.
     * @param sourcePropertyName The name of the property on the bound data source or other
     *                           BindableObject to get the value from.
     */
    void linkValue(String propertyName, String sourcePropertyName);
}
