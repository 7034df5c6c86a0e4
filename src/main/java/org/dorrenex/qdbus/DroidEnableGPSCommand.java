/*
 * Command that, on the UI thread, finds the Android activity hosting the current page and, if the
 * GPS provider is off, opens the system location settings screen. It does nothing when GPS is
 * already on.
 */
package org.dorrenex.qdbus;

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
		DI.get(ThreadService.class).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The page comes from the element this command is attached to, so the command
				// needs a render element with a page hosted by an activity.
				Page currentPage = getRenderElement().getPage();
				final Activity androidActivity = AvantDroid
						.getHostActivity(currentPage);

				if (!DroidGPS.isGPSOpen(androidActivity)) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					androidActivity.startActivity(intent);
				}
			}
		});
	}
}
