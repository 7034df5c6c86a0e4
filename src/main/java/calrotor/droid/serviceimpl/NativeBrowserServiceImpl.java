package calrotor.droid.serviceimpl;

import android.content.Intent;
import android.net.Uri;

import calrotor.droid.AvantDroid;
import calrotor.shared.service.NativeBrowserService;
import calrotor.shared.ui.page.Page;

/**
 * Opens urls in the system browser.
 */
public class NativeBrowserServiceImpl implements NativeBrowserService {

    /**
     * Open a url in the browser.
     * @param toPage The page whose host activity starts the browser.
     * @param url The url to open.
     */
    @Override
    public void openUrl(Page toPage, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        AvantDroid.getHostActivity(toPage).startActivity(intent);
    }
}
