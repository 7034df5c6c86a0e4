/*
 * Checks search on the home page: nothing is found before the data update, and stations and lines
 * are found after it. The first field takes the typed query, and digits match line numbers.
 */
package org.dorrenex.qdbus;

import static org.dorrenex.qdbus.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        startServers();
        resetApp();
    }

    @Test
    public void updateBringsTheStationsThatSearchFinds() throws Exception {
        MainActivity home = startApp();
        type(home, 0, "市政");
        // Before the update even a partial station name must give the not-found text.
        await("no match before the update", () -> shows(home, "没有找到相关站点或线路"));

        applyUpdate(home);
        // During the update a dialog must be showing and the update prompt must be gone. The
        // stored lastUpdateDataTime must then equal this exact value.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shows(home, "更新公交数据"));
        assertEquals("1441300000", AssetsDatabaseManager.lookup("lastUpdateDataTime"));

        type(home, 0, "市政府");
        await("the station", () -> shows(home, "市政府"));
        assertFalse(shows(home, "没有找到相关站点或线路"));
    }

    @Test
    public void digitsListLinesAndUnknownNamesShowNotFound() throws Exception {
        MainActivity home = startApp();
        applyUpdate(home);
        type(home, 0, "12");
        await("the line", () -> shows(home, "12路"));
        // 12路 must be listed for "12" while 301路 must not.
        assertFalse(shows(home, "301路"));

        type(home, 0, "火星");
        await("not found", () -> shows(home, "没有找到相关站点或线路"));
    }
}
