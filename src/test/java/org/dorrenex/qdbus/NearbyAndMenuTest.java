/*
 * Checks the nearby page and the menu drawer, feeding GPS fixes through Robolectric's shadow
 * location manager. setUp takes that shadow after the reset, so each test decides whether GPS is
 * on and where the fix lies before the app starts. The nearby page lists the stations around the
 * fix together with their lines. With GPS off, the nearby entry opens the location settings
 * instead. The drawer test checks both the screen switch and that the drawer ends up closed.
 */
package org.dorrenex.qdbus;

import static org.dorrenex.qdbus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class NearbyAndMenuTest {

    /**
     * Menu item ids passed to clickMenuItem for the home page's nearby and menu entries.
     */
    private static final int NEARBY_BUTTON = 0;
    private static final int MENU_BUTTON = 1;

    /**
     * Shadow of the location manager, set in setUp and used by gpsFix and the tests to switch the
     * GPS provider and report fixes.
     */
    private ShadowLocationManager mLocation;

    @Before
    public void setUp() throws Exception {
        startServers();
        resetApp();
        mLocation = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** A GPS fix at the given place, the way the device's location service reports it. */
    private void gpsFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The provider is switched on before the fix is reported, so the fix comes from a GPS
        // provider that is enabled.
        mLocation.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mLocation.simulateLocation(location);
    }

    @Test
    public void nearbyPageListsTheStationsNearTheFixWithTheirLines() throws Exception {
        // The fix must make 市政府 the nearest station, as the first-row assertion demands, and must
        // leave 植物园 out of the list.
        gpsFix(36.0661, 120.3201);
        MainActivity home = startApp();
        applyUpdate(home);
        shadowOf(home).clickMenuItem(NEARBY_BUTTON);
        Activity nearby = openNext(home);
        await("the nearby stations", () -> rows(nearby, 0).size() >= 4);
        assertEquals("市政府", rows(nearby, 0).get(0));
        // The row after the first station must name 1路 among its lines.
        assertTrue(rows(nearby, 0).get(1), rows(nearby, 0).get(1).contains("1路"));
        assertFalse(shows(nearby, "植物园"));

        tapRow(nearby, 0, 0);
        assertTrue(shows(openNext(nearby), "市政府"));
    }

    @Test
    public void nearbyPageOpensEmptyBeforeTheFirstFix() throws Exception {
        // GPS is on but no fix is ever reported, so the nearby page must open with an empty list.
        mLocation.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity home = startApp();
        await("the nav bar", () -> shows(home, "附近"));
        shadowOf(home).clickMenuItem(NEARBY_BUTTON);
        assertTrue(rows(openNext(home), 0).isEmpty());
    }

    @Test
    public void nearbyEntryOpensTheLocationSettingsWhenGpsIsOff() throws Exception {
        mLocation.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity home = startApp();
        await("the nav bar", () -> shows(home, "附近"));
        shadowOf(home).clickMenuItem(NEARBY_BUTTON);
        // Idling the main looper runs the work posted by the click before the started activities
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        // Drains every started intent, because the settings intent need not be the first one
        // started.
        for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
            opened.add(intent.getAction());
        }
        assertTrue(opened.toString(), opened.contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Test
    public void drawerEntryShowsItsScreenAndClosesTheDrawer() throws Exception {
        gpsFix(36.0661, 120.3201);
        MainActivity home = startApp();
        applyUpdate(home);
        // The update and the GPS fix come first, so the nearby screen in the menu has stations
        // such as 人民医院 to show.
        shadowOf(home).clickMenuItem(MENU_BUTTON);
        Activity menu = openNext(home);
        await("the first screen", () -> shows(menu, "历史记录"));
        DrawerLayout drawer = views(menu, DrawerLayout.class).get(0);
        // Opens the drawer without animation, so the test starts from a known open state.
        drawer.openDrawer(GravityCompat.START, false);

        tap(menu, "附近站点");
        await("the nearby screen", () -> shows(menu, "人民医院"));
        assertFalse(shows(menu, "历史记录"));
        // Advancing the clock by a second, running a scroll step and idling again lets the closing
        // drawer settle, so isDrawerOpen reports its final state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
