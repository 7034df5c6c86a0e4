/*
 * Starts an APK download through the static main activity instance, but only when the page's host
 * activity is a MainActivity or a subclass of it; any other host makes the command do nothing.
 */
package org.dorrenex.qdbus.command;

import android.app.Activity;

import calrotor.droid.AvantDroid;
import calrotor.shared.command.Command;

import org.dorrenex.qdbus.MainActivity;

public class UpdatePackageCommand extends Command {

    @Override
    protected void invokeInternal() throws Exception {
        Activity activity = AvantDroid.getHostActivity(getRenderElement().getPage());
        if (MainActivity.class.isAssignableFrom(activity.getClass())) {
            MainActivity.sMainActivity.downloadApk();
        }
    }
}
