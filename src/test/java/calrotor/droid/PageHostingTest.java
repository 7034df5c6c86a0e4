/*
 * Robolectric tests that turn XML templates into Pages and check the Android views they render.
 * Each test calls load, which initialises AvantDroid and parses the template. It may then give the
 * page a binding context before calling host, which stores the page in TemplatePageActivity's
 * static field before building the activity, because getPage reads it from there. After hosting,
 * or after a change to an element, the main looper is idled so posted updates reach the views. The
 * views are then looked up by the element's id.
 */
package calrotor.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calrotor.droid.activity.PageActivity;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.resolver.FontResolver;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.event.ObjectEventListener;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.reactive.reactivelist.Section;
import calrotor.shared.ui.ScrollQueue;
import calrotor.shared.ui.base.FormattedString;
import calrotor.shared.ui.base.Span;
import calrotor.shared.ui.collectionview.ListView;
import calrotor.shared.ui.collectionview.ListViewScrollEvent;
import calrotor.shared.ui.collectionview.SectionListDataSource;
import calrotor.shared.ui.page.DrawerPage;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.widget.InputMode;
import calrotor.shared.ui.widget.Label;
import calrotor.shared.ui.widget.TextField;
import calrotor.shared.ui.widget.WebView;
import calrotor.shared.xml.XmlParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        /**
         * Static because Robolectric constructs the activity itself; host must assign it before
         * buildActivity, and each test overwrites it.
         */
        static Page sPage;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the theme is already in force for whatever the
            // superclass creates.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public Page getPage() {
            // Links the page to this activity each time the page is fetched.
            sPage.setPageHost(this);
            return sPage;
        }
    }

    private static Page load(String template) throws Exception {
        // Runs on every load, before parsing, with the application and the R class.
        AvantDroid.init(RuntimeEnvironment.getApplication(), R.class);
        // The template goes through parse, runFilters with a null second argument, then
        // loadRenderElement; each template's root is a Page or DrawerPage, hence the cast.
        return (Page) XmlParser.loadRenderElement(XmlParser.runFilters(XmlParser.parse(template), null));
    }

    private static TemplatePageActivity host(Page page) {
        TemplatePageActivity.sPage = page;
        // setup() takes the activity through its start-up lifecycle; idling the main looper then
        // runs the work it posted.
        TemplatePageActivity activity = Robolectric.buildActivity(TemplatePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A list of three sections of three rows each, with section headers, 40 high rows in a 200
     * high list.
     */
    private static Page loadSectionedList() throws Exception {
        // The list's dataSource is bound to the model's "sections" property, and both templates
        // bind each label to an item's "name".
        Page page = load("<Page><LinearLayout orientation=\"VERTICAL\" layout.width=\"MatchParent\" layout.height=\"MatchParent\">"
                + "<ListView name=\"list\" dataSource=\"$Bind(sections)\" rowHeight=\"40\" layout.width=\"MatchParent\" layout.height=\"200\">"
                + "<ListView.dataTemplate><Label text=\"$Bind(name)\"/></ListView.dataTemplate>"
                + "<ListView.sectionHeaderTemplate><Label text=\"$Bind(name)\"/></ListView.sectionHeaderTemplate>"
                + "</ListView></LinearLayout></Page>");
        ReactiveArrayList<Section<DynamicObject, DynamicObject>> sections = new ReactiveArrayList<>();
        // Sections A, B and C get rows a0..a2, b0..b2 and c0..c2. The names are final so the
        // anonymous Section can capture them.
        for (final String name : new String[]{"A", "B", "C"}) {
            final List<DynamicObject> rows = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                rows.add(item(name.toLowerCase() + i));
            }
            sections.add(new Section<DynamicObject, DynamicObject>() {
                @Override
                public DynamicObject getHeader() {
                    // Builds a new header item on every call.
                    return item(name);
                }

                @Override
                public List<DynamicObject> getList() {
                    return rows;
                }
            });
        }
        DynamicObject model = new DynamicObject();
        // SectionListDataSource.fromReactiveList wraps the sections so the ListView gets headers
        // and rows from one source.
        model.setDynamicProperty("sections", SectionListDataSource.fromReactiveList(sections));
        // The context is set before host, so the first layout already has data.
        page.setBindingContext(model);
        return page;
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly;
     * null when none matches.
     */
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

        // An element's id is also the id of its Android view, which is how the test reaches each
        // label.
        View a = activity.findViewById(page.findElementByName("a").getId());
        View b = activity.findViewById(page.findElementByName("b").getId());
        View c = activity.findViewById(page.findElementByName("c").getId());
        assertTrue(a.getWidth() > 0 && a.getHeight() > 0);
        // layout.rightOf plus a 10 dp marginLeft puts b's left edge at a's right edge plus 10 dp
        // converted to pixels.
        assertEquals(a.getRight() + SizeConversions.dpToPixel(10f), b.getLeft());
        assertEquals(a.getTop(), b.getTop());
        assertEquals(b.getLeft(), c.getLeft());
        // layout.below with no margin puts c's top exactly at b's bottom, and alignLeft lines up
        // their left edges.
        assertEquals(b.getBottom(), c.getTop());

        assertNotNull(findText(root, "row one"));
        // Only the first row exists before the list changes.
        assertNull(findText(root, "row two"));
        items.add(item("row two"));
        // The add fires ItemsAdded; the looper must run before the new row's view appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(root, "row two"));

        // The click runs the SetElementProperty command, which writes "clicked" into the status
        // label's text.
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
        // The drawer label's direct parent is the DrawerLayout, so the test reaches it without
        // knowing its id.
        DrawerLayout drawerLayout = (DrawerLayout) findText(activity.findViewById(android.R.id.content), "menu").getParent();
        // With animation off the drawer opens at once, so the assert can follow directly.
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

    @Test
    public void passwordFieldKeepsItsFontInEveryInputMode() throws Exception {
        // Registered before load so font="Serif,14" resolves to this typeface.
        FontResolver.register("Serif", Typeface.SERIF);
        Page page = load("<Page><LinearLayout><TextField name=\"field\" font=\"Serif,14\" inputMode=\"PASSWORD\"/></LinearLayout></Page>");
        TemplatePageActivity activity = host(page);
        TextField element = (TextField) page.findElementByName("field");
        TextView field = (TextView) activity.findViewById(element.getId());
        assertSame(Typeface.SERIF, field.getTypeface());

        // On Android, changing a TextView's input type can replace its typeface; this checks that
        // the field's font survives leaving PASSWORD.
        element.setInputMode(InputMode.TEXT);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Typeface.SERIF, field.getTypeface());
    }

    @Test
    public void webViewLoadsItsUrlAndEachNewOne() throws Exception {
        // Robolectric's WebView shadow records the URL it was asked to load without fetching
        // anything.
        Page page = load("<Page><LinearLayout><WebView name=\"web\" url=\"http://127.0.0.1/a\"/></LinearLayout></Page>");
        TemplatePageActivity activity = host(page);
        WebView element = (WebView) page.findElementByName("web");
        android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(element.getId());
        assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());

        // A new URL set on the element after hosting must reach the same Android WebView once the
        // looper runs.
        element.setUrl("http://127.0.0.1/b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void labelRendersAnEditedSpanOnceAfterItsTextChanges() throws Exception {
        Page page = load("<Page><LinearLayout><Label name=\"label\"/></LinearLayout></Page>");
        TemplatePageActivity activity = host(page);
        Label element = (Label) page.findElementByName("label");
        Span span = new Span();
        span.setText("one");
        FormattedString formattedText = new FormattedString();
        formattedText.getSpans().add(span);
        element.setFormattedText(formattedText);
        // Two text changes come after the formatted text; idling then settles every pending render
        // before the counter is attached.
        element.setText("a");
        element.setText("b");
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = (TextView) activity.findViewById(element.getId());
        // Array so the anonymous watcher can increment it; it counts only renders after this
        // point.
        final int[] renders = {0};
        label.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                renders[0]++;
            }
        });

        // No idle follows: the span edit must reach the label at once, and as a single text
        // change.
        span.setText("two");
        assertEquals("two", label.getText().toString());
        assertEquals(1, renders[0]);
    }

    @Test
    public void sectionedListReportsTheFirstVisiblePositionCountingItsHeaders() throws Exception {
        Page page = loadSectionedList();
        TemplatePageActivity activity = host(page);
        ListView element = (ListView) page.findElementByName("list");
        // -1 means no scroll event has arrived yet.
        final int[] first = {-1};
        element.addScrollListener(new ObjectEventListener<ListViewScrollEvent>() {
            @Override
            public void handleEvent(Object sender, ListViewScrollEvent event) {
                first[0] = event.getFirstVisiblePosition();
            }
        });

        // List position 6 is the top inset plus data position 5: header A, a0-a2, header B, b0.
        ((android.widget.ListView) activity.findViewById(element.getId())).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, first[0]);
    }

    @Test
    public void listIsNoLongerScrollingOnceADragIsReleased() throws Exception {
        Page page = loadSectionedList();
        TemplatePageActivity activity = host(page);
        View list = activity.findViewById(page.findElementByName("list").getId());
        // A drag starting at y=180 that moves up 20 pixels every 50 ms to y=60 (six moves, 120
        // pixels in 300 ms).
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 180, 0));
        for (int y = 160; y >= 60; y -= 20) {
            time += 50;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The release comes 50 ms after the last move, at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 50, 60, 0));
        // Two seconds of looper time let any fling that follows the release run out before
        // ScrollQueue is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ScrollQueue.getInstance().isScrolling());
    }

    /**
     * A DynamicObject with only the "name" property that the templates bind to.
     */
    private static DynamicObject item(String name) {
        DynamicObject item = new DynamicObject();
        item.setDynamicProperty("name", name);
        return item;
    }
}
