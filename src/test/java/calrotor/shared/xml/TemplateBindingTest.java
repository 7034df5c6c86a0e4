package calrotor.shared.xml;

import static org.junit.Assert.assertEquals;

import calrotor.shared.CalroTor;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.widget.Label;
import calrotor.shared.ui.widget.TextField;

import org.junit.Test;

public class TemplateBindingTest {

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
        page.setBindingContext(model);

        Label label = (Label) page.findElementByName("label");
        TextField field = (TextField) page.findElementByName("field");
        assertEquals("first", label.getText());
        assertEquals("first", field.getText());

        model.setDynamicProperty("title", "second");
        assertEquals("second", label.getText());
        assertEquals("second", field.getText());

        field.setText("typed");
        assertEquals("typed", model.getDynamicProperty("title"));
        assertEquals("typed", label.getText());
    }
}
