/*
 * Builds Page objects from XML assets and, while preparing is enabled, caches one ready page per
 * asset path in a static concurrent map. instantiate takes the cached page or builds one
 * synchronously, then schedules a background prepare so the next call for that path finds one
 * waiting; with preparing disabled it always parses the asset.
 */
package calrotor.shared.ui;

import calrotor.shared.DI;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.page.Page;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlParser;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class PageInstantiator {

    private static ConcurrentHashMap<String, Page> sPages = new ConcurrentHashMap<>();
    private static boolean sPrepareEnabled = false;

    public static boolean isPrepareEnabled() {
        return sPrepareEnabled;
    }

    public static void enablePrepare() {
        sPrepareEnabled = true;
    }

    public static void disablePrepare() {
        sPrepareEnabled = false;
    }

    /**
     * Loads a page from an XML-based definition file located in the assets.
     *
     * @param assetPath The path to the XML-based definition.
     * @return Instance of the deserialized page given by the asset path.
     */
    private static Page instantiateRaw(String assetPath) {
        try {
            XmlElement doc = XmlParser.loadTemplateXml(assetPath);
            return (Page) XmlParser.loadObject(doc);
        }
        catch (XmlException | IOException ex) {
            // Parse and IO failures are logged with the asset path and rethrown unchecked.
            XmlException xmlEx = new XmlException("Error while instantiating page " + assetPath + ": " + ex.getMessage(), ex.getCause());
            Logger.logException(xmlEx);
            throw new RuntimeException(xmlEx);
        }
    }

    public static <T extends Page> void prepare(final String assetPath) {
        // instantiateRaw runs before putIfAbsent, so the asset is parsed even if a page is already
        // cached; an existing entry is kept.
        sPages.putIfAbsent(assetPath, instantiateRaw(assetPath));
    }

    public static Page instantiate(final String assetPath) {
        Page page;
        if (isPrepareEnabled()) {
            // Removing rather than reading means a ready page is handed out only once, never
            // shared between two callers.
            page = sPages.remove(assetPath);
            if (page == null) {
                page = instantiateRaw(assetPath);
            }
            // Prepare the next instance of this page in the background
            DI.get(ThreadService.class).runInBackground(new Runnable() {
                @Override
                public void run() {
                    prepare(assetPath);
                }
            });
        }
        else {
            page = instantiateRaw(assetPath);
        }
        return page;
    }
}
