/*
 * Contract for the device identifier and the push notification token; a request takes a
 * continuation, and the two callbacks report the token or an error.
 */
package calrotor.shared.service;

import calrotor.shared.core.util.Continuation;
import calrotor.shared.ui.page.Page;

public interface DeviceService {

    String getDeviceId();

    void requestNotificationToken(Page toPage, Continuation<String, String> continuation);
    void requestedNotificationToken(String pushId);
    void failedToRequestNotificationToken(String errMsg);

}
