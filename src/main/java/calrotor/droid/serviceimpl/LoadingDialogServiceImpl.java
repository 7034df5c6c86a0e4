package calrotor.droid.serviceimpl;

import android.app.Activity;
import android.app.ProgressDialog;

import calrotor.droid.AvantDroid;
import calrotor.droid.R;
import calrotor.shared.service.LoadingDialogService;
import calrotor.shared.ui.page.Page;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Shows at most one non-cancelable progress dialog per host activity.
 */
public class LoadingDialogServiceImpl implements LoadingDialogService {

    /**
     * Weak keys let a destroyed activity and its dialog be collected even if hideLoadingDialog is
     * never called. The dialog is held weakly too, because it holds its activity.
     */
    private static WeakHashMap<Activity, WeakReference<ProgressDialog>> sDialogMap = new WeakHashMap<Activity, WeakReference<ProgressDialog>>();

    /**
     * Show a loading dialog for a page.
     *
     * @param page    The page with loading.
     * @param message The message describing the long running action.
     */
    @Override
    public void showLoadingDialog(Page page, String message) {
        // Replaces any dialog already shown for the same activity, so loading dialogs never stack.
        hideLoadingDialog(page);

        Activity activity = AvantDroid.getHostActivity(page);
        ProgressDialog progressDialog = new ProgressDialog(activity, R.style.ShareDroid_ProgressDialogTheme);
        // Back and outside taps cannot close it; only hideLoadingDialog does.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        sDialogMap.put(activity, new WeakReference<ProgressDialog>(progressDialog));
    }

    /**
     * Unload dialog inidicating progress if there is one showing.
     *
     * @param page The page
     */
    @Override
    public void hideLoadingDialog(Page page) {
        Activity activity = AvantDroid.getHostActivity(page);

        if (sDialogMap.containsKey(activity)) {
            ProgressDialog dialog = sDialogMap.get(activity).get();
            // A dialog that is no longer showing, or already collected, is not dismissed again,
            // but its entry is removed either way.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            sDialogMap.remove(activity);
        }
    }
}
