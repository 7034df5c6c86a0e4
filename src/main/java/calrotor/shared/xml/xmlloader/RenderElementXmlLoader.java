/*
 * Loads a RenderElement in two passes. First, ObjectXmlLoader applies its plain properties, events
 * and two-part property elements. Then a fresh base Layout.LayoutParams is attached and filled
 * from layout.X attributes and from Prefix.layout.X sub-elements. Layout names that the base
 * params type lacks are skipped without error, unlike in the collection and container loaders,
 * which check names against their own params types.
 */
package calrotor.shared.xml.xmlloader;

import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.layout.Layout;
import calrotor.shared.xml.XmlAttribute;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlLoader;

@SuppressWarnings("deprecation")
public class RenderElementXmlLoader implements XmlLoader {

    /**
     * XML tag name for elements representing layout
     */
    public static final String LAYOUT_TAG = "layout";
    /**
     * XML attribute for values belonging to LAYOUT_TAG tags
     */
    public static final String VALUE_TAG = "value";

    /**
     * Shared by all instances; ObjectXmlLoader keeps no instance fields, so sharing it carries no
     * state between calls.
     */
    private static ObjectXmlLoader sObjectXmlLoader = new ObjectXmlLoader();

    @SuppressWarnings("deprecation")
    @Override
    public void loadObject(Object obj, XmlElement xmlElement) throws XmlException {
        // Runs first; it skips dotted attributes and three-part child names, which this loader
        // reads below.
        sObjectXmlLoader.loadObject(obj, xmlElement);
        RenderElement typedObj = (RenderElement) obj;

        // A new params object replaces whatever params the element had, so layout values come only
        // from the layout.X forms read below.
        Layout.LayoutParams layoutParams = new Layout.LayoutParams();
        typedObj.setLayoutParams(layoutParams);

        //Load simple properties; unknown layout properties are ignored
        for (XmlAttribute attr : xmlElement.getAttributes()) {
            String[] dotParts = attr.getLocalName().split("\\.");

            // Only attributes with an empty namespace and exactly two parts, the first being
            // layout, are read; for example, layout.width sets width.
            if (attr.getNamespace().equals("") && dotParts.length == 2 && dotParts[0].equals(LAYOUT_TAG)) {
                String attrName = dotParts[1];
                PropertyInfo property = Reflector.getProperty(Layout.LayoutParams.class, attrName);
                if (property != null) {
                    XmlConverter.convertAndSet(layoutParams, property, attr.getValue());
                }
            }
        }

        //Load rich properties
        for (XmlElement subChild : xmlElement.getChildren()) {
            String[] dotParts = subChild.getLocalName().split("\\.");
            // Only three-part names are read here; two-part property elements were already handled
            // by ObjectXmlLoader.
            if (dotParts.length == 3) {
                //Rich property
                String prefix = dotParts[0];
                // A three-part name must start with this element's tag or this, whatever its
                // middle token. Only a middle token of layout sets a value, and it must come from
                // a value attribute.
                if (xmlElement.getLocalName().equals(prefix)
                        || "this".equals(prefix)) {
                    if (LAYOUT_TAG.equals(dotParts[1])) {
                        if (!subChild.hasAttribute(VALUE_TAG)) {
                            throw new XmlException("Layout attribute tag must have Value attribute");
                        }
                        String attrName = dotParts[2];
                        PropertyInfo property = Reflector.getProperty(Layout.LayoutParams.class, attrName);
                        if (property != null) {
                            XmlConverter.convertAndSet(layoutParams, property, subChild.getAttribute(VALUE_TAG).getValue());
                        }
                    }
                } else {
                    throw new XmlException("Invalid rich property definition: expected prefix "
                            + xmlElement.getLocalName()
                            + " or this but got "
                            + prefix);
                }
            }
        }
    }
}
