package calrotor.shared.core.functional;

/**
 * method that returns value, no argument, "function pointer"
 */
public interface Func<Tout>
{
    /**
     * Like Callable, but no checked exception is declared.
     */
    Tout invoke();
}
