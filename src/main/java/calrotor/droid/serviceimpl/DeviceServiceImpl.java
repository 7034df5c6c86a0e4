package calrotor.droid.serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import calrotor.droid.AvantDroid;
import calrotor.shared.CalroTor;
import calrotor.shared.DI;
import calrotor.shared.core.util.Continuation;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.DeviceServiceAbstractImpl;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.page.Page;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Accesses Android device capabilities and assets.
 */
public class DeviceServiceImpl extends DeviceServiceAbstractImpl {

    private Continuation<String, String> mContinuation;

    /**
     * Get the Device Id.
     * @return The device id.
     */
    @Override
    @SuppressWarnings("deprecation")
    public String getDeviceId() {
        // On devices without telephony the returned id can be null, and reading it needs the
        // phone-state permission.
        TelephonyManager telephonyManager = (TelephonyManager) AvantDroid.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Request a notification token to receive remote notifications.
     * @param page The page to run activity on any dialogs required to get private information about the app.
     * @param cont The continuation executed after the process is complete.
     */
    @Override
    public void requestNotificationToken(final Page page, Continuation<String, String> cont) {
        // The base implementation runs before any outcome is reported through
        // requestedNotificationToken or failedToRequestNotificationToken.
        super.requestNotificationToken(page, cont);

        // Check device for Play Services APK.
        if (checkPlayServices(page)) {
            final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(AvantDroid.getContext());

            // fetch registration id
            DI.get(ThreadService.class).runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // register blocks on network I/O, so it runs on a background thread, and
                        // the token is reported from that thread.
                        String regid = gcm.register(CalroTor.getGcmSenderId());
                        requestedNotificationToken(regid);
                    } catch (IOException exception) {
                        // The failure is reported from this background thread, like the token.
                        Logger.logWarning("CalroTor", "Got error when register for notification: " + exception);
                        failedToRequestNotificationToken(exception.toString());
                    }
                }
            });
        } else {
            // the device doesn't contain Google Play services
            Logger.logWarning("CalroTor", "Cannot play services dont exist");
            // This failure is reported synchronously on the calling thread, unlike the success
            // path.
            failedToRequestNotificationToken("Google Play services are not available");
        }
    }

    /**
     * Validate the device has the needed permissions to use Goggle Play Services.
     * @param page The page whose activity shows a dialog to let the user correct an issue with accessing services.
     * @return true if Google Play services are available.
     */
    private boolean checkPlayServices(Page page) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AvantDroid.getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // prompt user
                Activity activity = AvantDroid.getHostActivity(page);
                // The dialog lets the user fix Play Services, but false is still returned. The
                // current request fails even if the user recovers.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            }
            return false;
        } else {
            return true;
        }
    }
}
