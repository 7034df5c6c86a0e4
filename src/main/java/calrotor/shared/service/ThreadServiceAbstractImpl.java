/*
 * Builds periodic scheduling on top of the abstract delayed-run methods: each run of the wrapped
 * runnable reschedules itself with the same delay until it is cancelled. Subclasses supply the
 * actual thread primitives.
 */
package calrotor.shared.service;

public abstract class ThreadServiceAbstractImpl implements ThreadService {

    @Override
    public CancellableTask runPeriodicallyOnUiThread(final Runnable r, final long intervalMs) {
        // task.run() is called before returning, so the first run happens after intervalMs, not at
        // once. Each delay counts from the end of the previous run: with 1000 ms and a 50 ms
        // runnable, runs start at about 1000, 2050 and 3100 ms.
        CancellableTask task = new CancellableTask() {
            // Volatile because cancel() may be called from a thread other than the one that checks
            // the flag.
            private volatile boolean mCancelled = false;

            @Override
            public void cancel() {
                mCancelled = true;
            }

            @Override
            public void run() {
                runDelayedOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        r.run();
                        // The flag is checked only after r.run(), so a run already scheduled when
                        // cancel() is called still executes once before rescheduling stops.
                        if (!mCancelled) {
                            runDelayedOnUiThread(this, intervalMs);
                        }
                    }
                }, intervalMs);
            }
        };
        task.run();
        return task;
    }

    @Override
    public CancellableTask runPeriodicallyInBackground(final Runnable r, final long intervalMs) {
        CancellableTask task = new CancellableTask() {
            private volatile boolean mCancelled = false;

            @Override
            public void cancel() {
                mCancelled = true;
            }

            @Override
            public void run() {
                runDelayedInBackground(new Runnable() {
                    @Override
                    public void run() {
                        r.run();
                        if (!mCancelled) {
                            runDelayedInBackground(this, intervalMs);
                        }
                    }
                }, intervalMs);
            }
        };
        task.run();
        return task;
    }

}
