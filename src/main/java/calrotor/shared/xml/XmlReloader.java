/*
 * Polls a page's XML over the network and rebuilds the page when the filtered text changes. Each
 * poll fetches host plus path, parses and filters the result with a RemoteTemplateProvider, and
 * compares the tree's text with the last text applied. On a change, or while the error view is
 * shown, it loads a new Page and applies it on the UI thread. Every outcome schedules the next
 * poll after RELOAD_DELAY on a shared scheduler, carrying the text forward; stopLiveReload ends
 * the chain by refusing further scheduling. Errors replace the page content with a red scrolling
 * label that shows the exception text.
 */
package calrotor.shared.xml;

import calrotor.shared.DI;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.service.NetworkService;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.container.ScrollView;
import calrotor.shared.ui.layout.Layout;
import calrotor.shared.ui.layout.LayoutSize;
import calrotor.shared.ui.layout.LinearLayout;
import calrotor.shared.ui.layout.Thickness;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.widget.Label;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class XmlReloader {
    private static final String EXCEPTION_LABEL = "ExceptionLabel";
    private static final int THREAD_POOL_SIZE = 4;
    /**
     * Static, so every reloader shares these four threads; each chain started by startLiveReload
     * keeps one pending task at a time.
     */
    private static ScheduledExecutorService sExecutorService = Executors.newScheduledThreadPool(THREAD_POOL_SIZE);
    /**
     * In milliseconds, as passed to schedule below.
     */
    private static final long RELOAD_DELAY = 500;
    private String mHost;

    /**
     * Only ever set to true, so once stopped, a reloader cannot start a new chain.
     */
    private AtomicBoolean isStopped = new AtomicBoolean(false);

    public XmlReloader(String host) {
        mHost = host;
    }

    public void startLiveReload(Page page, String filePath) {
        startLiveReload(page, filePath, "");
    }
    public void startLiveReload(Page page, String filePath, String current) {
        // The path is appended to the host with no separator, so the slash must come from one of
        // them.
        String url = mHost + filePath;
        scheduleNextLoad(page, url, RELOAD_DELAY, current);
    }

    public void stopLiveReload() {
        isStopped.set(true);
    }

    private void loadPage(final Page page, final String url, final String previous) {
        XmlElement doc;
        String resolvedResult;
        try {
            String result = DI.get(NetworkService.class).getUrlAsString(url);
            TemplateProvider provider = new RemoteTemplateProvider(mHost);
            // The filters get a RemoteTemplateProvider for the same host, not the local provider
            // used by loadTemplateXml.
            doc = XmlParser.runFilters(XmlParser.parse(result), provider);
            resolvedResult = doc.toString();
        }
        catch (IOException e) {
            Logger.logException(e);
            // Network failures leave the current page as it is and retry with the same previous
            // text.
            scheduleNextLoad(page, url, RELOAD_DELAY, previous);
            return;
        }
        catch (XmlException | RuntimeException e) {
            // Parse errors, and unchecked failures of the fetch, parse or filters, keep previous,
            // so restoring that text is still noticed via the exception label.
            loadExceptionPage(page, e);
            scheduleNextLoad(page, url, RELOAD_DELAY,  previous);
            return;
        }

        try {
            // Reapplies unchanged text while the exception label is on the page, so restoring the
            // last good text replaces the error view.
            if (!resolvedResult.equals(previous) || isExceptionPage(page)) {
                // Built off the UI thread; only updateFromReloadedPage runs on it. If the root is
                // not a Page, the cast throws and the catch below handles it.
                final Page newPage = (Page) XmlParser.loadRenderElement(doc);
                DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Apply the reloaded page on the UI thread
                        page.updateFromReloadedPage(newPage);
                    }
                });
            }

            scheduleNextLoad(page, url, RELOAD_DELAY, resolvedResult);
        } catch (Exception e) {
            loadExceptionPage(page, e);

            // Keep reloading even after an exception
            scheduleNextLoad(page, url, RELOAD_DELAY, resolvedResult);
        }
    }

    private boolean isExceptionPage(Page page) {
        // The presence of a label with this name is the only marker of the error view.
        RenderElement exceptionLabel = page.findElementByName(EXCEPTION_LABEL);
        return exceptionLabel != null;
    }

    private void loadExceptionPage(final Page page, final Exception e) {
        DI.get(ThreadService.class).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Label exceptionLabel = (Label) page.findElementByName(EXCEPTION_LABEL);
                String eString = Logger.formatException(e);
                // The view is rebuilt only when no label exists or its text differs, so the same
                // error repeated on each poll leaves the view unchanged.
                if (exceptionLabel == null || !ObjectUtil.equal(eString, exceptionLabel.getText())) {
                    exceptionLabel = new Label();
                    exceptionLabel.setText(eString);
                    exceptionLabel.setTextColor(Color.WHITE);
                    exceptionLabel.setName(EXCEPTION_LABEL);

                    // Margin around the exception text
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams();
                    params.setMargin(new Thickness(10, 10, 10, 10));
                    exceptionLabel.setLayoutParams(params);

                    LinearLayout layout = new LinearLayout();
                    layout.getChildren().add(exceptionLabel);

                    Layout.LayoutParams linearLayoutParams = new Layout.LayoutParams();
                    linearLayoutParams.setWidth(LayoutSize.MATCH_PARENT);
                    linearLayoutParams.setHeight(LayoutSize.MATCH_PARENT);
                    layout.setLayoutParams(linearLayoutParams);

                    final ScrollView scrollView = new ScrollView();
                    scrollView.setBackgroundColor(Color.RED);
                    scrollView.setContent(layout);
                    Layout.LayoutParams scrollViewParams = new Layout.LayoutParams();
                    scrollViewParams.setWidth(LayoutSize.MATCH_PARENT);
                    scrollViewParams.setHeight(LayoutSize.MATCH_PARENT);
                    scrollView.setLayoutParams(scrollViewParams);

                    // Replaces the whole page content; a later successful reload restores it
                    // through updateFromReloadedPage.
                    page.setContent(scrollView);
                }
            }
        });
    }

    private void scheduleNextLoad(final Page page, final String url, final long delay, final String previous) {
        // Do not schedule any at the point of shutting down
        if (!isStopped.get()) {
            // Each run schedules its own successor, so this is a chain of one-shot tasks rather
            // than a fixed-rate timer; a task already queued still runs once after stop.
            sExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    loadPage(page, url, previous);
                }
            }, delay, TimeUnit.MILLISECONDS);
        }
    }
}
