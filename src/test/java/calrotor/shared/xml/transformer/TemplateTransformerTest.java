/*
 * Checks two XML transformers on parsed markup. ComponentTransformer must resolve #{...}
 * references from Constants in enclosing scopes. It must also put a component reference's plain
 * children where the definition has its unnamed BlockParameter. PlatformAttributesTransformer must
 * test a ScreenFilter even when it is nested inside another filter that passes.
 */
package calrotor.shared.xml.transformer;

import static org.junit.Assert.assertEquals;

import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlParser;

import java.util.List;

import org.junit.Test;

public class TemplateTransformerTest {

    /**
     * Runs only ComponentTransformer, passing null as its second argument.
     */
    private static XmlElement components(String xml) throws Exception {
        return new ComponentTransformer().runTransformer(XmlParser.parse(xml), null);
    }

    @Test
    public void attributeTakesParametersFromOuterAndInnerScopes() throws Exception {
        // "a" is declared on the page and "b" in the inner layout, so "#{a}#{b}" draws on both
        // scopes and gives "12".
        XmlElement page = components("<Page><Constant name=\"a\" value=\"1\"/>"
                + "<LinearLayout><Constant name=\"b\" value=\"2\"/><Label text=\"#{a}#{b}\"/></LinearLayout></Page>");

        // The Constant elements do not stay as children, so the label is the first child of the
        // first child of the page.
        XmlElement label = page.getChildren().get(0).getChildren().get(0);
        assertEquals("12", label.getAttribute("text").getValue());
    }

    @Test
    public void unnamedBlockParameterTakesTheReferencesPlainChildren() throws Exception {
        // "Box" is defined under the "component.inline" namespace, and the Label inside the
        // reference takes the place of the unnamed block parameter.
        XmlElement page = components("<Page><Components namespace=\"component.inline\">"
                + "<LinearLayout name=\"Box\"><BlockParameter/><Yield/></LinearLayout></Components>"
                + "<component.inline:Box><Label/></component.inline:Box></Page>");

        List<XmlElement> children = page.getChildren();
        assertEquals(1, children.size());
        assertEquals("Label", children.get(0).getLocalName());
    }

    @Test
    public void filterInsideASatisfiedFilterIsTestedToo() throws Exception {
        // The outer filter has no condition; the inner one needs a width of 100000, so the Label
        // inside it is dropped while the Button stays as the page's only child.
        XmlElement page = new PlatformAttributesTransformer().runTransformer(XmlParser.parse(
                "<Page><ScreenFilter><ScreenFilter minWidth=\"100000\"><Label/></ScreenFilter><Button/></ScreenFilter></Page>"), null);

        List<XmlElement> children = page.getChildren();
        assertEquals(1, children.size());
        assertEquals("Button", children.get(0).getLocalName());
    }
}
