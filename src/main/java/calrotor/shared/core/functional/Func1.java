package calrotor.shared.core.functional;

/**
 * method that returns value, one argument, "function pointer"
 */
public interface Func1<T1, Tout>
{
    /**
     * Generic over both input and result type.
     */
    Tout invoke( T1 ins );
}
