package calrotor.droid.serviceimpl;

import android.os.Handler;
import android.os.Looper;

import calrotor.shared.service.ThreadServiceAbstractImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs code on different threads.
 */
public class ThreadServiceImpl extends ThreadServiceAbstractImpl {

	/**
	 * Construct the service
	 */
	public ThreadServiceImpl() {

	}

	// handlers and executors provide access to the threads
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A cached pool creates threads on demand and reuses idle ones, so background tasks never
	 * queue behind each other.
	 */
	private ExecutorService mExecutorService = Executors.newCachedThreadPool();

	/**
     * Run runnable on the UI thread.
     * @param r The runnable to execute on UI thread.
     */
	@Override
    public void runOnUiThread(Runnable r) {
		// On the UI thread the runnable runs inline, before this call returns, instead of after
		// messages already queued.
		if (isOnUiThread())
			r.run();
		else
			mMainHandler.post(r);
    }

    /**
     * Run runnable on the UI thread after a delay.
     * @param r The runnable to execute on UI thread.
     * @param delayMs The delay in milliseconds
     */
	@Override
    public void runDelayedOnUiThread(Runnable r, long delayMs) {
		// Always posted, even from the UI thread, with the delay timed on the main looper.
		mMainHandler.postDelayed(r, delayMs);
    }

    /**
     * Get id of current thread that is executing.
     * @return The id of current thread.
     */
	@Override
    public long getCurrentThreadId() {
		// This is the kernel thread id, not Thread.getId().
		return android.os.Process.myTid();
	}

    /**
     * Run runnable on a background thread.
     * @param r The runnable to execute on a background thread.
     */
	@Override
    public void runInBackground(final Runnable r) {

		mExecutorService.execute(r);
    }


    /**
     * Run runnable on a background thread after a delay.
     * @param r The runnable to execute on a background thread.
     * @param delayMs The delay in milliseconds.
     */
	@Override
	public void runDelayedInBackground(final Runnable r, long delayMs) {
		// The delay is timed on the main looper, which only hands r to the pool; a busy UI thread
		// postpones the start.
		mMainHandler.postDelayed(new Runnable() {
			public void run() {
				mExecutorService.execute(r);
			}
		}, delayMs);
	}

    /**
     * Check if running on UI thread.
     * @return true if in UI thread
     */
	@Override
    public boolean isOnUiThread() {
	    return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }
}
