/*
 * Fragment-side counterpart of PageActivityHandler, implemented by renderers to receive
 * PageFragment's create, activity-created, menu and configuration callbacks with the fragment
 * passed in; PageFragment does not use the result of onCreateOptionsMenu.
 */
package calrotor.droid.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface PageFragmentHandler {
    void onCreate(Fragment fragment, Bundle savedInstanceState);

    void onPostCreate(Fragment fragment, Bundle savedInstanceState);

    boolean onCreateOptionsMenu(Fragment fragment, Menu menu, MenuInflater menuInflater);

    boolean onOptionsItemSelected(Fragment fragment, MenuItem item);

    void onConfigurationChanged(Fragment fragment, Configuration newConfig);
}
