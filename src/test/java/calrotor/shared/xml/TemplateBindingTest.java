/*
 * Loads XML templates into live pages and checks binding and event wiring. Each template goes
 * through parse, runFilters and loadRenderElement, and then a model is set as the page's binding
 * context. The first test checks that $Bind follows the model one way and that $Link also writes
 * the field's text back to the model. The other tests build listeners with loadDynamicListener,
 * which calls the model's onTap by name from an element of the page. A removed click listener must
 * not fire again, and a handler behind a listener method that returns boolean yields false.
 */
package calrotor.shared.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import calrotor.shared.CalroTor;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.util.EventInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.widget.Button;
import calrotor.shared.ui.widget.Label;
import calrotor.shared.ui.widget.TextField;

import java.lang.reflect.Method;

import org.junit.Test;

public class TemplateBindingTest {

    /**
     * Binds a label one way with $Bind and a text field two ways with $Link to the same "title"
     * property.
     */
    private static final String TEMPLATE =
            "<Page xmlns:command=\"command\">"
            + "<LinearLayout>"
            + "<Label name=\"label\" text=\"$Bind(title)\"/>"
            + "<TextField name=\"field\" text=\"$Link(title)\"/>"
            + "</LinearLayout>"
            + "</Page>";

    @Test
    public void bindFollowsTheModelAndLinkWritesBack() throws Exception {
        CalroTor.init();
        Page page = (Page) XmlParser.loadRenderElement(XmlParser.runFilters(XmlParser.parse(TEMPLATE), null));
        DynamicObject model = new DynamicObject();
        model.setDynamicProperty("title", "first");
        // The model already holds "first" before it becomes the page's context, so the initial
        // values come from the binding.
        page.setBindingContext(model);

        Label label = (Label) page.findElementByName("label");
        TextField field = (TextField) page.findElementByName("field");
        assertEquals("first", label.getText());
        assertEquals("first", field.getText());

        model.setDynamicProperty("title", "second");
        assertEquals("second", label.getText());
        assertEquals("second", field.getText());

        // The typed text goes through the link into the model, and the label then follows the
        // model.
        field.setText("typed");
        assertEquals("typed", model.getDynamicProperty("title"));
        assertEquals("typed", label.getText());
    }

    /**
     * Its onTap is reached only by name; taps counts the calls.
     */
    public static class TapModel {
        public int taps;

        public void onTap(Object sender) {
            taps++;
        }
    }

    @Test
    public void removedClickHandlerIsNotCalledAgain() throws Exception {
        CalroTor.init();
        Page page = (Page) XmlParser.loadRenderElement(XmlParser.runFilters(XmlParser.parse("<Page><Button name=\"button\"/></Page>"), null));
        TapModel model = new TapModel();
        page.setBindingContext(model);
        Button button = (Button) page.findElementByName("button");
        // Looks up the add and remove access for Button's "click" event.
        EventInfo click = Reflector.getEvent(Button.class, "click");
        // The handler name is resolved from the button, and the calls reach the model that was set
        // on the page.
        Object listener = XmlParser.loadDynamicListener(click, "onTap", button);

        click.addEventListener(button, listener);
        button.fireClick();
        // The same listener instance is removed, so the second click is not counted.
        click.removeEventListener(button, listener);
        button.fireClick();

        assertEquals(1, model.taps);
    }

    public interface TapFilter {
        boolean onTap(Object sender);
    }

    /**
     * The empty body is enough, because the method is used only to describe an event whose
     * listener type is TapFilter.
     */
    public static void addTapFilter(TapFilter filter) {
    }

    @Test
    public void handlerBehindABooleanListenerMethodGivesFalse() throws Exception {
        CalroTor.init();
        Page page = (Page) XmlParser.loadRenderElement(XmlParser.runFilters(XmlParser.parse("<Page><Button name=\"button\"/></Page>"), null));
        TapModel model = new TapModel();
        page.setBindingContext(model);
        Button button = (Button) page.findElementByName("button");
        Method add = TemplateBindingTest.class.getMethod("addTapFilter", TapFilter.class);
        // The same method serves as both the add and the remove method of this event.
        TapFilter filter = (TapFilter) XmlParser.loadDynamicListener(new EventInfo("tap", add, add), "onTap", button);

        // The model's onTap returns nothing, so the generated boolean method returns false after
        // calling it once.
        assertFalse(filter.onTap(button));
        assertEquals(1, model.taps);
    }
}
