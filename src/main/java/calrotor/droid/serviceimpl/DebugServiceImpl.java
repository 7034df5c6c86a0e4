package calrotor.droid.serviceimpl;

import android.os.Debug;

import calrotor.shared.service.DebugService;

/**
 * Access debug capabilities of the Android platform.
 */
public class DebugServiceImpl implements DebugService {

    /**
     * Start tracing for debugging.
     * @param traceName The name of the trace
     */
    @Override
    public void startMethodTracing(String traceName) {
        // Tracing continues until stopMethodTracing is called, and the trace is written to a file
        // named after traceName.
        Debug.startMethodTracing(traceName);
    }

    /**
     * Stop tracing
     */
    @Override
    public void stopMethodTracing() {
        Debug.stopMethodTracing();
    }
}
