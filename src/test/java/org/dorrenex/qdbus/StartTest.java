/*
 * Checks the first start. The home page shows its search hint and nav bar, the activity finishes
 * when the server sets isCrack, and the app keeps one tracker. setUp only resets the app, so each
 * test starts the servers with its own settings.
 */
package org.dorrenex.qdbus;

import static org.dorrenex.qdbus.AppTestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    @Test
    public void startShowsTheHomePageWithItsSearchFieldAndNavBar() throws Exception {
        startServers();
        MainActivity home = startApp();
        await("the nav bar", () -> shows(home, "菜单"));
        assertFalse(home.isFinishing());
        assertEquals("输入站点名或线路号", views(home, EditText.class).get(0).getHint().toString());
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("青岛公交", "附近", "菜单", "历史记录")));
    }

    @Test
    public void crackedPackageConfigFinishesTheActivity() throws Exception {
        startServers("isCrack", "true");
        // With isCrack set to true, the activity must already be finishing right after start.
        assertTrue(startApp().isFinishing());
    }

    @Test
    public void appHandsOutOneAnalyticsTracker() {
        QdBusApp app = (QdBusApp) RuntimeEnvironment.getApplication();
        // Two calls must return the very same tracker object.
        assertSame(app.getDefaultTracker(), app.getDefaultTracker());
    }
}
