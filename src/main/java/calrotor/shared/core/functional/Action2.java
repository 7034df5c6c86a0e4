package calrotor.shared.core.functional;

/**
 * void, two argument method.
 */
public interface Action2<T1, T2>
{
    /**
     * Both arguments are passed in order; nothing is returned.
     */
    void invoke( T1 t1, T2 t2 );
}
