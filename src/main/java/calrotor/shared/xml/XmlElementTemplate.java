/*
 * Hands out RenderElements built from one XmlElement, keeping a static pool of prebuilt copies so
 * that most requests skip a parse. The pool key is the element's toString, so templates whose
 * elements print the same text share one list. The constructor and every newFromTemplate call
 * schedule a background refill. newFromTemplate takes the head of the list, and builds an element
 * synchronously when the list is absent or empty.
 */
package calrotor.shared.xml;

import calrotor.shared.DI;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.ElementTemplate;
import calrotor.shared.ui.RenderElement;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmlElementTemplate implements ElementTemplate {
    private static final int POOL_SIZE = 20;
    private static final ConcurrentHashMap<String, CopyOnWriteArrayList<RenderElement>> sPool = new ConcurrentHashMap<>();

    private XmlElement mElement;
    private String mPoolKey;

    public XmlElementTemplate(XmlElement element) {
        mElement = element;
        mPoolKey = mElement.toString();

        DI.get(ThreadService.class).runInBackground(new Runnable() {
            @Override
            public void run() {
                ensurePool();
            }
        });
    }

    private void ensurePool() {
        ensurePool(mPoolKey, this);
    }

    private static void ensurePool(String key, XmlElementTemplate template) {
        CopyOnWriteArrayList<RenderElement> newList = new CopyOnWriteArrayList<>();
        // putIfAbsent makes concurrent refills for one key agree on a single list; the losing
        // thread's new list is dropped.
        CopyOnWriteArrayList<RenderElement> prev = sPool.putIfAbsent(key, newList);
        CopyOnWriteArrayList<RenderElement> cur = prev == null ? newList : prev;
        while (cur.size() < POOL_SIZE) {
            cur.add(template.rawNewFromTemplate());
        }
    }

    private RenderElement rawNewFromTemplate() {
        try {
            return XmlParser.loadRenderElement(mElement);
        } catch (XmlException e) {
            Logger.logException(e);
            throw new RuntimeException(e.toString(), e);
        }
    }

    @Override
    public RenderElement newFromTemplate() {
        CopyOnWriteArrayList<RenderElement> list = sPool.get(mPoolKey);
        try {
            // The pool may not have been created yet by the background task
            if (list == null) {
                return rawNewFromTemplate();
            }
            // remove(0) on a CopyOnWriteArrayList is atomic, so two callers never get the same
            // instance; an empty list throws IndexOutOfBoundsException, which is caught below.
            return list.remove(0);
        }
        catch (IndexOutOfBoundsException e) {
            return rawNewFromTemplate();
        }
        finally {
            // Runs on every return path, including the synchronous builds, so each element taken
            // is replaced in the background.
            DI.get(ThreadService.class).runInBackground(new Runnable() {
                @Override
                public void run() {
                    ensurePool();
                }
            });
        }
    }
}
