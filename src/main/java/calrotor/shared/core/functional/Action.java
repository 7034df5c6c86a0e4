package calrotor.shared.core.functional;

/**
 * void, zero argument method.
 */
public interface Action
{
    /**
     * Same shape as Runnable, but a distinct type, so the two are not interchangeable.
     */
    void invoke();
}
