/*
 * A Page whose content is built from an XML document fetched from the url of its RemoteRoute.
 * fetchXml downloads and parses the document from a background task and passes the filtered
 * XmlElement to a callback. prefetchXml wraps fetchXml and also stores the result in a static
 * cache keyed by url. setRoute checks that cache first and loads a cached document at once.
 * Otherwise it fetches the document and moves back to the UI thread to load the content, or to
 * replace it with an error label if the fetch fails.
 */
package calrotor.shared.ui.page;

import calrotor.shared.DI;
import calrotor.shared.TemplateManager;
import calrotor.shared.core.util.Callback;
import calrotor.shared.core.util.Logger;
import calrotor.shared.router.RemoteRoute;
import calrotor.shared.router.Route;
import calrotor.shared.service.NetworkService;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.widget.Label;
import calrotor.shared.xml.TemplateProvider;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.sharehttp.Response;

public class RemotePage extends Page {

    // Prefetched documents by url, consumed once by setRoute. Prefetches store into it from the
    // background thread while setRoute reads it on the UI thread.
    private static Map<String,XmlElement> sPrefetchCache = Collections.synchronizedMap(new HashMap<String,XmlElement>());

    //-----------------------------------------------------------------------------------------------------------------
    // static fetch and prefetch methods
    //-----------------------------------------------------------------------------------------------------------------

    public static void fetchXml(final String url, final Callback<XmlElement> callback) {
        // The request is started from a background task. This method never switches threads before
        // invoking callback, so callers that touch the UI must post back themselves, as setRoute
        // does.
        DI.get(ThreadService.class).runInBackground(new Runnable() {
            @Override
            public void run() {
                DI.get(NetworkService.class).getUrlAsString(url, new  retrofit.Callback<String>() {
                    @Override
                    public void success(String xml, Response response) {
                        try {
                            TemplateProvider provider = TemplateManager.getInstance().getLocalTemplateProvider();

                            // Both parsing and the local template filters can throw XmlException,
                            // which goes to callback.failure instead of escaping the network
                            // callback.
                            XmlElement doc = XmlParser.parse(xml);
                            doc = XmlParser.runFilters(doc, provider);

                            callback.success(doc);
                        } catch (XmlException e) {
                            callback.failure(e);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
            }
        });
    }

    public static void prefetchXml(final String url, final Callback<XmlElement> callback) {
        RemotePage.fetchXml(url, new Callback<XmlElement>() {
            @Override
            public void success(XmlElement result) {
                // The document is stored before the caller is notified, so a setRoute for the same
                // url made from callback.success finds it in the cache.
                RemotePage.sPrefetchCache.put(url, result);
                callback.success(result);
            }

            @Override
            public void failure(Exception e) {
                callback.failure(e);
            }
        });
    }

    //-----------------------------------------------------------------------------------------------------------------
    // page overrides
    //-----------------------------------------------------------------------------------------------------------------

    private void loadContentFromXml(XmlElement doc) {
        try {
            // A load error is logged and the content is replaced by a generic error label instead
            // of being thrown.
            XmlParser.loadObject(this, doc);
        } catch (XmlException e) {
            Logger.logException(e);
            setError("An error has occurred.");
        }
    }

    @Override
    public void setRoute(Route route) {
        super.setRoute(route);

        if (route != null) {
            // The cast requires every non-null route given to a RemotePage to be a RemoteRoute;
            // any other Route type throws ClassCastException here.
            RemoteRoute remoteRoute = (RemoteRoute)route;
            final String url = remoteRoute.getUrl();

            // On a cache hit the document loads on the calling thread and its entry is removed, so
            // each prefetch serves one load and a later setRoute for the same url fetches again.
            if (RemotePage.sPrefetchCache.containsKey(url)) {
                loadContentFromXml(RemotePage.sPrefetchCache.get(url));
                RemotePage.sPrefetchCache.remove(url);
            }
            else
            {
                fetchXml(url, new Callback<XmlElement>() {
                    @Override
                    public void success(final XmlElement result) {
                        final ThreadService threadService = DI.get(ThreadService.class);
                        threadService.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadContentFromXml(result);
                            }
                        });
                    }

                    @Override
                    public void failure(Exception e) {
                        Logger.logException(e);
                        // The error label replaces the content, so it is set on the UI thread too.
                        DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setError("An error has occurred.");
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Replaces the whole page content with a new Label that shows the message.
     */
    public void setError(String message) {
        Label label = new Label();
        label.setText(message);
        setContent(label);
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }
}
