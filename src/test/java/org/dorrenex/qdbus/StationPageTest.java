/*
 * Checks the station page and the history list on the home page. History is newest first, comes
 * back after a reset and is capped at QdBus.MAX_HISTORIES. The station page shows real-time bus
 * info. When the real-time URL gives no answer, it shows the cached status, both on a new visit
 * and after a pull-to-refresh.
 */
package org.dorrenex.qdbus;

import static org.dorrenex.qdbus.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import calrotor.droid.activity.PageActivity;

import java.util.Arrays;
import java.util.List;

import org.dorrenex.qdbus.shared.model.StationSearchModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationPageTest {

    @Before
    public void setUp() throws Exception {
        startServers();
        resetApp();
    }

    @Test
    public void historyKeepsTappedStationsNewestFirstAcrossRestarts() throws Exception {
        MainActivity home = startApp();
        applyUpdate(home);
        Activity station = choose(home, "市政府");
        assertTrue(shows(station, "市政府"));
        choose(home, "火车站");
        // Row list 1 of the home page is the history, and the station chosen last, 火车站, must lead
        // it.
        await("the history", () -> rows(home, 1).size() == 2);
        assertEquals("火车站", rows(home, 1).get(0));

        // resetApp followed by startApp acts as a restart. The history must come back from storage
        // in the same order, with 市政府 second.
        resetApp();
        MainActivity restarted = startApp();
        await("the stored history", () -> rows(restarted, 1).size() == 2);
        assertEquals("市政府", rows(restarted, 1).get(1));
        tapRow(restarted, 1, 1);
        assertTrue(shows(openNext(restarted), "市政府"));

        // Adds 25 entries through QdBus directly. The newest, 站24, must come first, and the stored
        // count must stop at MAX_HISTORIES.
        for (int i = 0; i < 25; i++) {
            QdBus.updateGlobalHistories("站" + i, "/stationSearch/站" + i);
        }
        await("the capped history", () -> rows(restarted, 1).get(0).equals("站24"));
        assertEquals(QdBus.MAX_HISTORIES, AssetsDatabaseManager.queryHistories("histories").size());
    }

    @Test
    public void stationPageShowsRealTimeBusInfoThenTheCachedStatus() throws Exception {
        MainActivity home = startApp();
        applyUpdate(home);
        Activity station = choose(home, "市政府");
        // Waits on the page's binding model rather than on its views, until every row has
        // BusFieldOne, so the rows read below are complete.
        StationSearchModel model = (StationSearchModel) ((PageActivity) station).getPage().getBindingContext();
        await("the bus info of every row", () -> model.getStations() != null
                && model.getStations().stream().allMatch(row -> row.getDynamicProperty("BusFieldOne") != null));
        List<String> shown = rows(station, 1);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1路  火车站-海滨公园", "还有2站", "4分钟 到达 ", "火车站")));

        String realTime = System.getProperty("qdbus.realTimeUrl");
        // Points the real-time URL at an address the test does not serve, so bus info on the
        // second visit must match the cached rows. The finally block restores the URL for later
        // tests.
        System.setProperty("qdbus.realTimeUrl", "http://127.0.0.1:9/none");
        try {
            Activity again = choose(home, "市政府");
            await("the cached bus info", () -> rows(again, 1).equals(shown));

            SwipeRefreshLayout pull = views(again, SwipeRefreshLayout.class).get(0);
            // Calling onRefresh directly acts as a pull. The rows must differ at once and must
            // match the cached rows again once refreshing stops.
            pull.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) pull).onRefresh();
            assertNotEquals(shown, rows(again, 1));
            await("the refreshed bus info", () -> !pull.isRefreshing() && rows(again, 1).equals(shown));
        } finally {
            System.setProperty("qdbus.realTimeUrl", realTime);
        }
    }

    @Test
    public void stationPageAsksTheBusesWhenTheCacheHoldsNoStatusYet() throws Exception {
        MainActivity home = startApp();
        applyUpdate(home);
        // With the cache emptied after the update, 还有2站 must still appear, so the page has to ask
        // the buses.
        useEmptyCache();
        Activity station = choose(home, "市政府");
        await("the bus info", () -> rows(station, 1).contains("还有2站"));
    }

    @Test
    public void pullToRefreshBeforeTheStationsLoadIsIgnored() {
        StationSearchModel model = new StationSearchModel();
        // A refresh requested before any stations have loaded must leave the list null.
        model.setRefreshStations(true);
        assertNull(model.getStations());
    }
}
