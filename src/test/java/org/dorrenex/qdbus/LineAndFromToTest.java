/*
 * Drives the line page and the from-to page through the running app after a data update, using the
 * shared helpers to choose stations, tap rows and wait for text. Each test starts the servers and
 * resets the app first, so one test's history or cache does not carry into the next. The last test
 * checks the filter model on its own, with no activity at all.
 */
package org.dorrenex.qdbus;

import static org.dorrenex.qdbus.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import java.util.List;

import org.dorrenex.qdbus.shared.model.StationFilterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineAndFromToTest {

    @Before
    public void setUp() throws Exception {
        startServers();
        resetApp();
    }

    @Test
    public void linePageListsItsStationsInOrderWithTheChosenOneHighlighted() throws Exception {
        MainActivity home = startApp();
        applyUpdate(home);
        Activity station = choose(home, "市政府");
        await("the lines", () -> rows(station, 1).contains("1路  火车站-海滨公园"));
        tapRow(station, 1, 0);
        Activity line = openNext(station);
        await("the stations", () -> rows(line, 1).size() >= 5);

        assertTrue(shows(line, "线路：火车站-海滨公园"));
        List<String> stations = rows(line, 1);
        assertEquals("1. 火车站", stations.get(0));
        assertEquals("3. 市政府", stations.get(2));
        // Only rows shaped like "N. name" are station rows. Each must carry the highlight colour
        // exactly when it ends with the chosen station 市政府, and no other row may. The row text is
        // the message, so a failure names the row.
        for (TextView row : views(line, TextView.class)) {
            if (row.getText().toString().matches("\\d+\\. .*")) {
                assertEquals(row.getText().toString(), row.getText().toString().endsWith("市政府"),
                        row.getCurrentTextColor() == Color.parseColor("#D32F2F"));
            }
        }

        tapRow(line, 1, 0);
        assertTrue(shows(openNext(line), "火车站"));
        // Choosing 海滨公园 from the line page must open a page that shows it.
        assertTrue(shows(choose(line, "海滨公园"), "海滨公园"));
    }

    @Test
    public void fromToPageListsOnlyLinesFromAToB() throws Exception {
        MainActivity home = startApp();
        applyUpdate(home);
        Activity fromTo = choose(choose(home, "市政府"), "海滨公园");
        assertTrue(shows(fromTo, "市政府 - 海滨公园"));
        await("the bus info", () -> shows(fromTo, "到达"));
        assertEquals("1路  火车站-海滨公园", rows(fromTo, 0).get(0));
        // The reverse direction 海滨公园-火车站 runs from B to A, so it must not be listed.
        assertFalse(shows(fromTo, "海滨公园-火车站"));
        assertFalse(shows(fromTo, "没有直达线路"));

        // 火车站 and 植物园 must share no line, so the page has to show the no-direct-line notice.
        Activity none = choose(choose(home, "火车站"), "植物园");
        await("no direct line", () -> shows(none, "没有直达线路"));
    }

    @Test
    public void fromToPageAsksTheBusesWhenTheCacheHoldsNoStatusYet() throws Exception {
        MainActivity home = startApp();
        applyUpdate(home);
        // The cache is emptied after the update, so any bus info that arrives must come from
        // asking the buses.
        useEmptyCache();
        Activity fromTo = choose(choose(home, "市政府"), "海滨公园");
        await("the bus info", () -> shows(fromTo, "到达"));
    }

    @Test
    public void pullToRefreshBeforeTheLinesLoadIsIgnored() {
        // A refresh requested before any lines have loaded must leave the list null.
        StationFilterModel model = new StationFilterModel();
        model.setRefreshStations(true);
        assertNull(model.getStations());
    }
}
