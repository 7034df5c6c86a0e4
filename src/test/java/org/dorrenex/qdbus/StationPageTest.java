package org.dorrenex.qdbus;

import static org.dorrenex.qdbus.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import java.util.List;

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
        await("the history", () -> rows(home, 1).size() == 2);
        assertEquals("火车站", rows(home, 1).get(0));

        resetApp();
        MainActivity restarted = startApp();
        await("the stored history", () -> rows(restarted, 1).size() == 2);
        assertEquals("市政府", rows(restarted, 1).get(1));
        tapRow(restarted, 1, 1);
        assertTrue(shows(openNext(restarted), "市政府"));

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
        await("the bus info", () -> texts(station).stream().filter(t -> t.contains("到达")).count() >= 2);
        List<String> shown = rows(station, 1);
        assertTrue(shown.toString(), shown.contains("1路  火车站-海滨公园"));

        String realTime = System.getProperty("qdbus.realTimeUrl");
        System.setProperty("qdbus.realTimeUrl", "http://127.0.0.1:9/none");
        try {
            Activity again = choose(home, "市政府");
            await("the cached bus info", () -> rows(again, 1).equals(shown));
        } finally {
            System.setProperty("qdbus.realTimeUrl", realTime);
        }
    }
}
