/*
 * Logging contract with tag-and-message methods for five levels plus one method for throwables.
 */
package calrotor.shared.service;

public interface LoggerService {

    void logInfo(String tag, String msg);
    void logDebug(String tag, String msg);
    void logError(String tag, String msg);
    void logWarning(String tag, String msg);
    void logVerbose(String tag, String msg);

    void logException(Throwable throwable);

}
