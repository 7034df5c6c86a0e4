/*
 * Loads a SwitchView by first applying the base RenderElement loading and then turning each
 * undotted child element into a branch view, appended in document order. Any child that loads as
 * something other than a BranchView is an error, and at most one branch may be a DefaultView.
 */
package calrotor.shared.xml.xmlloader;

import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.switchview.BranchView;
import calrotor.shared.ui.switchview.DefaultView;
import calrotor.shared.ui.switchview.SwitchView;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlLoader;
import calrotor.shared.xml.XmlParser;

public class SwitchViewXmlLoader implements XmlLoader {

    private static RenderElementXmlLoader sRenderElementXmlLoader = new RenderElementXmlLoader();

    @SuppressWarnings("deprecation")
    @Override
    public void loadObject(Object obj, XmlElement xmlElement) throws XmlException {
        sRenderElementXmlLoader.loadObject(obj, xmlElement);
        SwitchView typedObj = (SwitchView) obj;

        // Records whether a DefaultView has been seen, so the second one fails.
        boolean hasDefaultView = false;

        for (XmlElement child : xmlElement.getChildren()) {
            String tagName = child.getLocalName();
            // Dotted tags are property elements already handled by the base loading.
            if (!tagName.contains(".")) {
                RenderElement childElement = XmlParser.loadRenderElement(child);

                if (childElement instanceof BranchView) {
                    if (childElement instanceof DefaultView) {
                        if (hasDefaultView) {
                            throw new XmlException("SwitchView can have at most 1 DefaultView");
                        }
                        hasDefaultView = true;
                    }
                    // Branches are added as they load, so if a later child fails, the earlier ones
                    // remain in the list.
                    typedObj.getBranchViews().add((BranchView) childElement);
                } else {
                    throw new XmlException("SwitchView can only contain BranchView child elements: Got " + childElement + " instead.");
                }
            }
        }
    }
}
