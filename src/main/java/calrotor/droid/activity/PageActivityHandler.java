/*
 * Callbacks a renderer can implement to take part in PageActivity's create, post-create, options
 * menu and configuration steps, each given the hosting activity; returning true from a menu method
 * makes PageActivity skip its default handling.
 */
package calrotor.droid.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public interface PageActivityHandler {
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onPostCreate(Activity activity, Bundle savedInstanceState);
    boolean onCreateOptionsMenu(Activity activity, Menu menu);
    boolean onOptionsItemSelected(Activity activity, MenuItem item);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
