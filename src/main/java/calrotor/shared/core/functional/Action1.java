package calrotor.shared.core.functional;

/**
 * void, one argument method.
 */
public interface Action1<T1>
{
    /**
     * Run for its side effect; any result is discarded by design of the signature.
     */
    void invoke( T1 t1 );
}
