/*
 * Scheduling contract for the UI and background threads with immediate, delayed and periodic runs;
 * periodic runs return a CancellableTask. It also reports the current thread.
 */
package calrotor.shared.service;

public interface ThreadService {

    void runOnUiThread(Runnable runnable);
    void runDelayedOnUiThread(Runnable runnable, long delayMillis);
    void runInBackground(Runnable runnable);
    void runDelayedInBackground(Runnable runnable, long delayMillis);

    boolean isOnUiThread();
    long getCurrentThreadId();

    CancellableTask runPeriodicallyOnUiThread(Runnable r, long intervalMs);
    CancellableTask runPeriodicallyInBackground(Runnable r, long intervalMs);
}
