/*
 * A Runnable that can also be stopped; ThreadServiceAbstractImpl returns one for its repeating
 * tasks.
 */
package calrotor.shared.service;

public interface CancellableTask extends Runnable {
    void cancel();
}
