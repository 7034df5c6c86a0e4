/*
 * Checks on the UI thread whether GPS is off for the page's host activity, and if so opens the
 * system location source settings screen.
 */
package org.dorrenex.qdbus.command;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import calrotor.droid.AvantDroid;
import calrotor.shared.DI;
import calrotor.shared.command.Command;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.page.Page;

import org.dorrenex.qdbus.util.DroidGPS;

public class DroidEnableGPSCommand extends Command {

    @Override
    protected void invokeInternal() throws Exception {
        // The activity lookup and startActivity are posted to the UI thread, so invokeInternal
        // returns before they run and the command never waits for the user to change settings.
        DI.get(ThreadService.class).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Page page = getRenderElement().getPage();
                Activity activity = AvantDroid.getHostActivity(page);
                boolean isGPSOpen = DroidGPS.isGPSOpen(activity);
                // When GPS is reported on, nothing happens.
                if (!isGPSOpen) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            }
        });
    }

}
