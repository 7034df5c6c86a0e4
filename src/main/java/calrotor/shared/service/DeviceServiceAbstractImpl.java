/*
 * Keeps the continuation from requestNotificationToken and completes it from whichever result
 * callback arrives first, clearing it afterwards. Subclasses supply getDeviceId and any
 * platform-side request.
 */
package calrotor.shared.service;

import calrotor.shared.core.util.Continuation;
import calrotor.shared.ui.page.Page;

public abstract class DeviceServiceAbstractImpl implements DeviceService {

    /**
     * Holds only one pending continuation, so a second request made before a result replaces the
     * first, and the first is then never completed.
     */
    Continuation<String, String> mContinuation;

    /**
     * The base version only stores the continuation; a subclass that overrides this without
     * calling super leaves nothing for the callbacks to complete.
     */
    @Override
    public void requestNotificationToken(Page toPage, Continuation<String, String> continuation) {
        // Save continuation for later
        mContinuation = continuation;
    }

    @Override
    public void requestedNotificationToken(String pushId) {
        if (mContinuation != null) {
            mContinuation.success(pushId);
            // Cleared so that a repeated callback prints "no continuation specified" instead of
            // completing the same continuation twice.
            mContinuation = null;
        } else {
            System.err.println("no continuation specified");
        }
    }

    @Override
    public void failedToRequestNotificationToken(String errMsg) {
        System.err.println("!! Fail to register for remote notifications: " + errMsg);
        if (mContinuation != null) {
            mContinuation.failure(errMsg);
            mContinuation = null;
        } else {
            System.err.println("no continuation specified");
        }
    }

    @Override
    public abstract String getDeviceId();

}
