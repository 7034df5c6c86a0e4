package calrotor.droid.serviceimpl;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import calrotor.droid.AvantDroid;
import calrotor.shared.service.AlertServiceAbstractImpl;
import calrotor.shared.ui.page.Page;

/**
 * Invokes native Android alerts
 */
public class AlertServiceImpl extends AlertServiceAbstractImpl {

	/**
	 * Invoke an alert on a page
	 * @param page The page
	 * @param title The title
	 * @param message The message
	 * @param accept The accept button message
	 * @param acceptCallback The accept button callback
	 * @param reject The optional reject button message
	 * @param rejectCallback The optional reject button callback
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void displayAlert(Page page, final String title, final String message, final String accept, final Runnable acceptCallback, final String reject, final Runnable rejectCallback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AvantDroid.getHostActivity(page))
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// A null callback is allowed, and pressing accept still closes the dialog.
						if (acceptCallback != null) {
							acceptCallback.run();
						}
					}
				});
		// Without a reject label no negative button is added, so rejectCallback is never run.
		if (reject != null)
			builder = builder.setNegativeButton(reject, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (rejectCallback != null)
						rejectCallback.run();
				}
			});
		builder.show();
	}
}
