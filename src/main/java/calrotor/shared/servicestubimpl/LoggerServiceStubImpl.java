/*
 * Writes log lines to standard output, each prefixed with the id of the calling thread taken from
 * the ThreadService registered in DI, so that service must be registered before any log call.
 * Exceptions are passed on to Logger.printException instead of being formatted here.
 */
package calrotor.shared.servicestubimpl;

import calrotor.shared.DI;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.LoggerService;
import calrotor.shared.service.ThreadService;

public class LoggerServiceStubImpl implements LoggerService {

    @Override
    public void logDebug(String tag, String msg) {
        // For thread 3, tag net and message up, the two writes together print [T3][DEBUG] net: up
        // on one line.
        System.out.print("[T" + DI.get(ThreadService.class).getCurrentThreadId() + "]");
        System.out.println("[DEBUG] " + tag + ": " + msg);
    }

    @Override
    public void logVerbose(String tag, String msg) {
        System.out.print("[T" + DI.get(ThreadService.class).getCurrentThreadId() + "]");
        System.out.println("[VERBOSE] " + tag + ": " + msg);
    }

    @Override
    public void logWarning(String tag, String msg) {
        System.out.print("[T" + DI.get(ThreadService.class).getCurrentThreadId() + "]");
        System.out.println("[WARNING] " + tag + ": " + msg);
    }

    @Override
    public void logError(String tag, String msg) {
        System.out.print("[T" + DI.get(ThreadService.class).getCurrentThreadId() + "]");
        System.out.println("[ERROR] " + tag + ": " + msg);
    }

    @Override
    public void logInfo(String tag, String msg) {
        System.out.print("[T" + DI.get(ThreadService.class).getCurrentThreadId() + "]");
        System.out.println("[INFO] " + tag + ": " + msg);
    }

    @Override
    public void logException(Throwable e) {
        Logger.printException(e);
    }

}
