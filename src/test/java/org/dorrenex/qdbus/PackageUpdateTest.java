/*
 * Checks the app-package update with the server flag needUpdatePackage set. The home page offers a
 * new version in place of the data update, and tapping the offer queues exactly one download. A
 * download-complete broadcast carrying that download's id starts the package installer. A
 * completion for any other id must start nothing.
 */
package org.dorrenex.qdbus;

import static org.dorrenex.qdbus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class PackageUpdateTest {

    @Before
    public void setUp() throws Exception {
        // The key and value passed to startServers turn on the package offer for every test in
        // this class.
        startServers("needUpdatePackage", "true");
        resetApp();
    }

    @Test
    public void offeredPackageIsDownloadedThenInstalled() throws Exception {
        MainActivity home = startApp();
        await("the package offer", () -> shows(home, "有新版本"));
        // While the package is offered, the data-update prompt must not show.
        assertFalse(shows(home, "更新公交数据"));
        tap(home, "有新版本");

        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        String url = QdBus.getGlobalProperty("updatePackageUrl");
        assertTrue(url, url.startsWith(System.getProperty("qdbus.dataUpdateUrl").replace("/update", "")));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());

        // The broadcast carries the queued request's own id, so the app must treat it as its own
        // download.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The next started activity must be a view of qdbus.apk, typed as a package archive and
        // placed under the downloads directory.
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/" + android.os.Environment.DIRECTORY_DOWNLOADS + "/qdbus.apk"));
    }

    @Test
    public void anotherDownloadCompletingStartsNoInstall() throws Exception {
        MainActivity home = startApp();
        await("the package offer", () -> shows(home, "有新版本"));
        tap(home, "有新版本");
        long id = shadowOf(shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0)).getId();

        // id + 1 is not the queued download, so the app must ignore this completion.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
