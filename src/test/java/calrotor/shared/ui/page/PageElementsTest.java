/*
 * Checks two page elements. A NavBar with no right buttons must list only its custom view as a
 * sub-element. A RemotePage whose fetch fails must show an error label only once the queued
 * UI-thread work has run. QueuedUiThreads runs background work at once and queues UI-thread work,
 * which makes the order of events predictable. UnreachableNetwork fails every fetch. Both are
 * registered through DI, and the @After method puts the network stub back for later tests.
 */
package calrotor.shared.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import calrotor.shared.CalroTor;
import calrotor.shared.DI;
import calrotor.shared.router.RemoteRoute;
import calrotor.shared.service.NetworkService;
import calrotor.shared.service.ThreadService;
import calrotor.shared.service.ThreadServiceAbstractImpl;
import calrotor.shared.servicestubimpl.NetworkServiceStubImpl;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.widget.Label;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import retrofit.Callback;
import retrofit.RetrofitError;

public class PageElementsTest {

    @Test
    public void navBarWithoutRightButtonsListsAndDisposesItsCustomView() {
        CalroTor.init();
        NavBar bar = new NavBar();
        Label custom = new Label();
        bar.setCustomView(custom);
        // Right buttons are set to null instead of an empty list.
        bar.setRightNavButtons(null);

        assertEquals(List.<RenderElement>of(custom), bar.getSubElements());
        bar.dispose();
    }

    /** Runs background work at once and keeps UI-thread work until the test runs it. */
    public static class QueuedUiThreads extends ThreadServiceAbstractImpl {
        /**
         * Static, because DI.register takes the class and not an instance, so the test reaches the
         * queue through the class.
         */
        static final List<Runnable> sUiQueue = new ArrayList<>();

        @Override public void runOnUiThread(Runnable runnable) { sUiQueue.add(runnable); }
        @Override public void runDelayedOnUiThread(Runnable runnable, long delayMillis) { sUiQueue.add(runnable); }
        /**
         * Background work runs on the caller's thread, so the fetch and its failure finish inside
         * setRoute.
         */
        @Override public void runInBackground(Runnable runnable) { runnable.run(); }
        @Override public void runDelayedInBackground(Runnable runnable, long delayMillis) { runnable.run(); }
        @Override public boolean isOnUiThread() { return false; }
        @Override public long getCurrentThreadId() { return Thread.currentThread().getId(); }
    }

    /** A server that can't be reached. */
    public static class UnreachableNetwork implements NetworkService {
        @Override public String getUrlAsString(String url) throws IOException { throw new IOException("unreachable"); }
        @Override public void getUrlAsString(String url, Callback<String> callback) {
            // The async form reports the failure through the callback as a network failure.
            callback.failure(RetrofitError.networkFailure(url, new IOException("unreachable")));
        }
    }

    @After
    public void restoreNetwork() {
        // Runs after each test, so a later test does not inherit the unreachable network.
        DI.register(NetworkService.class, NetworkServiceStubImpl.class);
    }

    @Test
    public void remotePageShowsAFailedFetchOnTheUiThread() {
        CalroTor.init();
        DI.register(ThreadService.class, QueuedUiThreads.class);
        DI.register(NetworkService.class, UnreachableNetwork.class);
        RemotePage page = new RemotePage();

        // Setting the route starts the fetch; its failure is only queued for the UI thread, so the
        // content is still null.
        page.setRoute(new RemoteRoute("http://127.0.0.1/Remote.xml"));
        assertNull(page.getContent());
        // Running the queued UI tasks applies the failure to the page.
        for (Runnable runnable : QueuedUiThreads.sUiQueue) {
            runnable.run();
        }

        assertEquals("An error has occurred.", ((Label) page.getContent()).getText());
    }
}
