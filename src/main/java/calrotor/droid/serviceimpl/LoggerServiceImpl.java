package calrotor.droid.serviceimpl;

import android.util.Log;

import calrotor.shared.CalroTor;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.LoggerService;

/**
 * Writes log messages to the Android log.
 */
public class LoggerServiceImpl implements LoggerService {

    @Override
    public void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * Only formats the exception; Logger.logException comes back here, so it must not be called.
     */
    @Override
    public void logException(Throwable throwable) {
        Log.e(CalroTor.LOG_TAG, Logger.formatException(throwable));
    }
}
