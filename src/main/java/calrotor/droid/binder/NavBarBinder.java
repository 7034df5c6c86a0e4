/*
 * Declares a binder from a nav bar to an Activity that also answers options-menu creation and item
 * selection.
 */
package calrotor.droid.binder;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import calrotor.shared.ui.page.NavBar;

public interface NavBarBinder extends ElementBinder<NavBar, Activity> {
    boolean onCreateOptionsMenu(Menu menu);
    boolean onOptionsItemSelected(MenuItem item);
}
