package calrotor.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calrotor.droid.activity.PageActivity;
import calrotor.droid.conversion.SizeConversions;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.ui.page.DrawerPage;
import calrotor.shared.ui.page.Page;
import calrotor.shared.xml.XmlParser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageHostingTest {

    /**
     * Hosts the page built by the test, the way an app's PageActivity hosts its template.
     */
    public static class TemplatePageActivity extends PageActivity {
        static Page sPage;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public Page getPage() {
            sPage.setPageHost(this);
            return sPage;
        }
    }

    private static Page load(String template) throws Exception {
        AvantDroid.init(RuntimeEnvironment.getApplication(), R.class);
        return (Page) XmlParser.loadRenderElement(XmlParser.runFilters(XmlParser.parse(template), null));
    }

    private static TemplatePageActivity host(Page page) {
        TemplatePageActivity.sPage = page;
        TemplatePageActivity activity = Robolectric.buildActivity(TemplatePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void templatePageShowsRelativeLabelsAListThatGrowsAndAButtonCommand() throws Exception {
        Page page = load("<Page xmlns:command=\"command\">"
                + "<LinearLayout orientation=\"VERTICAL\" layout.width=\"MatchParent\" layout.height=\"MatchParent\">"
                + "<RelativeLayout layout.width=\"MatchParent\" padding=\"4\">"
                + "<Label name=\"a\" text=\"first\"/>"
                + "<Label name=\"b\" text=\"second\" layout.rightOf=\"a\" layout.marginLeft=\"10\"/>"
                + "<Label name=\"c\" text=\"third\" layout.below=\"b\" layout.alignLeft=\"b\"/>"
                + "</RelativeLayout>"
                + "<Button name=\"go\" text=\"go\"><Button.click>"
                + "<command:SetElementProperty target=\"status\" name=\"text\" value=\"clicked\"/>"
                + "</Button.click></Button>"
                + "<Label name=\"status\" text=\"idle\"/>"
                + "<ListView dataSource=\"$Bind(items)\" layout.width=\"MatchParent\" layout.height=\"300\">"
                + "<ListView.dataTemplate><Label text=\"$Bind(name)\"/></ListView.dataTemplate>"
                + "</ListView>"
                + "</LinearLayout></Page>");
        ReactiveArrayList<DynamicObject> items = new ReactiveArrayList<>();
        items.add(item("row one"));
        DynamicObject model = new DynamicObject();
        model.setDynamicProperty("items", items);
        page.setBindingContext(model);
        TemplatePageActivity activity = host(page);
        View root = activity.findViewById(android.R.id.content);

        View a = activity.findViewById(page.findElementByName("a").getId());
        View b = activity.findViewById(page.findElementByName("b").getId());
        View c = activity.findViewById(page.findElementByName("c").getId());
        assertTrue(a.getWidth() > 0 && a.getHeight() > 0);
        assertEquals(a.getRight() + SizeConversions.dpToPixel(10f), b.getLeft());
        assertEquals(a.getTop(), b.getTop());
        assertEquals(b.getLeft(), c.getLeft());
        assertEquals(b.getBottom(), c.getTop());

        assertNotNull(findText(root, "row one"));
        assertNull(findText(root, "row two"));
        items.add(item("row two"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(root, "row two"));

        activity.findViewById(page.findElementByName("go").getId()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("clicked", ((TextView) activity.findViewById(page.findElementByName("status").getId())).getText().toString());
    }

    @Test
    public void drawerPageClosesItsOpenDrawer() throws Exception {
        DrawerPage page = (DrawerPage) load("<DrawerPage><DrawerPage.drawer>"
                + "<Label text=\"menu\" layout.width=\"200\"/>"
                + "</DrawerPage.drawer></DrawerPage>");
        TemplatePageActivity activity = host(page);
        DrawerLayout drawerLayout = (DrawerLayout) findText(activity.findViewById(android.R.id.content), "menu").getParent();
        drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        page.closeDrawer();
        // No frames are drawn here, so the settle step a frame would run is called by hand once
        // the slide's time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    private static DynamicObject item(String name) {
        DynamicObject item = new DynamicObject();
        item.setDynamicProperty("name", name);
        return item;
    }
}
