/*
 * Maps page classes to the activity classes that host them, with Page mapped to PageActivity from
 * the start. resolve climbs the page's superclasses, so a page subclass with no entry uses its
 * nearest registered ancestor. It returns PageActivity if the search reaches Object.
 */
package calrotor.droid.router;

import android.app.Activity;

import calrotor.droid.activity.PageActivity;
import calrotor.shared.ui.page.Page;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a {@link Page} to an Android {@link android.app.Activity} class so that it
 * can be shown to the user.
 */
public final class PageActivityResolver {
    private static final Map<Class<? extends Page>, Class<? extends Activity>> sMap = new HashMap<>();

    static {
        register(Page.class, PageActivity.class);
    }

    public static void register(Class<? extends Page> pageCls, Class<? extends Activity> activityCls) {
        sMap.put(pageCls, activityCls);
    }

    public static Class<? extends Activity> resolve(Class<? extends Page> pageCls) {
        Class<? extends Page> cls = pageCls;
        // Example: a page class whose direct superclass is Page and which has no entry of its own
        // moves up one step to Page and resolves to PageActivity.
        while (!sMap.containsKey(cls) && cls.getSuperclass() != null)
            cls = (Class<? extends Page>) cls.getSuperclass();

        return sMap.containsKey(cls)
                ? sMap.get(cls)
                : PageActivity.class;
    }
}
