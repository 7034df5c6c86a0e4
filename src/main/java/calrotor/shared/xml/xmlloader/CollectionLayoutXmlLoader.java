/*
 * Loads a collection layout from an XML element. A shared RenderElementXmlLoader first applies the
 * layout element's own attributes, property elements and layout values. Then each child element
 * whose tag name has no dot becomes a RenderElement item. Each item gets a new layout params
 * object of the configured type, built through its no-argument constructor and filled from the
 * child's layout.X attributes and from Prefix.layout.X sub-elements, where the prefix is the
 * child's tag name or this. Items are appended to the layout's child list only after every child
 * has loaded.
 */
package calrotor.shared.xml.xmlloader;

import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.layout.CollectionLayout;
import calrotor.shared.ui.layout.Layout;
import calrotor.shared.xml.XmlAttribute;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlLoader;
import calrotor.shared.xml.XmlParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class CollectionLayoutXmlLoader<T extends Layout.LayoutParams> implements XmlLoader {

    /**
     * XML tag name for elements representing layout
     */
    public static final String LAYOUT_TAG = "layout";

    /**
     * XML attribute for values belonging to LAYOUT_TAG tags
     */
    public static final String VALUE_TAG = "value";

    /**
     * Shared by all instances; it runs the base RenderElement and object loading on the collection
     * layout itself before its items are read.
     */
    private static RenderElementXmlLoader sRenderElementXmlLoader = new RenderElementXmlLoader();
    private Class<T> mLayoutParamType;
    /**
     * Found once in the constructor and reused to create one params object per item.
     */
    private Constructor<?> mConstructor;

    /**
     * Creates a loader whose children get layout params of the given type.
     *
     * @param layoutParamType layout params type; must have a public no-argument constructor
     */
    @SuppressWarnings("unchecked")
    public CollectionLayoutXmlLoader(Class<T> layoutParamType) {
        mLayoutParamType = layoutParamType;
        // getConstructors returns only public constructors, so the modifier test always holds
        // here. The loop takes the first constructor with no parameters, and a type without one
        // fails when the loader is built rather than when XML is loaded.
        for (Constructor<?> constructor : mLayoutParamType.getConstructors()) {
            int modifiers = constructor.getModifiers();
            if (Modifier.isPublic(modifiers) && constructor.getParameterTypes().length == 0) {
                mConstructor = constructor;
                return;
            }
        }
        throw new RuntimeException("Cannot resolve public constructor with no parameters for type "
                + mLayoutParamType.toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void loadObject(Object obj, XmlElement xmlElement) throws XmlException {
        // Must run first so the layout element's dotted attributes and property elements are
        // handled before the plain children are treated as items.
        sRenderElementXmlLoader.loadObject(obj, xmlElement);
        CollectionLayout typedObj = (CollectionLayout) obj;

        // Items are collected here and added in one step at the end, so an exception from any
        // child leaves the layout without any item from this loop.
        List<RenderElement> layoutItems = new ArrayList<>();

        for (XmlElement child : xmlElement.getChildren()) {
            String tagName = child.getLocalName();
            // Dotted tags such as Grid.Items are property elements handled by the base loaders;
            // only plain tags become items.
            if (!tagName.contains(".")) {

                RenderElement childElement = XmlParser.loadRenderElement(child);

                T layoutParams;
                try {
                    // A new instance per child, so no two items share a params object.
                    layoutParams = (T) mConstructor.newInstance();
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    throw new XmlException("Error while instantiating layout item of type "
                            + mLayoutParamType.toString() + ": " + e.toString(), e);
                }

                for (XmlAttribute attr : child.getAttributes()) {
                    // For example, layout.width splits into layout and width and sets width. A
                    // name with another number of parts, such as layout.margin.left, is not read
                    // here.
                    String[] dotParts = attr.getLocalName().split("\\.");

                    // Unlike RenderElementXmlLoader, an unknown layout property name is an error
                    // here, checked against the configured params type.
                    if (attr.getNamespace().equals("") && dotParts.length == 2 && dotParts[0].equals(LAYOUT_TAG)) {
                        String attrName = dotParts[1];
                        PropertyInfo property = Reflector.getProperty(mLayoutParamType, attrName);
                        if (property != null) {
                            XmlConverter.convertAndSet(layoutParams, property, attr.getValue());
                        } else {
                            throw new XmlException("Cannot find property "
                                    + attrName
                                    + " on "
                                    + mLayoutParamType);
                        }
                    }
                }

                for (XmlElement subChild : child.getChildren()) {
                    // For example, under a child tagged Button, a sub-element Button.layout.weight
                    // or this.layout.weight with a value attribute sets weight. Names with other
                    // than three parts are skipped here.
                    String[] tokens = subChild.getLocalName().split("\\.");
                    if (tokens.length == 3) {
                        //Rich property
                        String prefix = tokens[0];
                        // A three-part name with any other prefix is rejected even when its middle
                        // token is not layout; a matching prefix with another middle token is
                        // ignored.
                        if (child.getLocalName().equals(prefix)
                                || "this".equals(prefix)) {
                            if (LAYOUT_TAG.equals(tokens[1])) {
                                if (!subChild.hasAttribute(VALUE_TAG)) {
                                    throw new XmlException("Layout attribute tag must have Value attribute");
                                }
                                String attrName = tokens[2];
                                PropertyInfo property = Reflector.getProperty(mLayoutParamType, attrName);
                                if (property != null) {
                                    XmlConverter.convertAndSet(layoutParams,
                                            property,
                                            subChild.getAttribute(VALUE_TAG).getValue());
                                } else {
                                    throw new XmlException("Cannot find property "
                                            + attrName
                                            + " on "
                                            + mLayoutParamType);
                                }
                            }
                        } else {
                            throw new XmlException("Invalid rich property definition: expected prefix "
                                    + child.getLocalName()
                                    + " or this but got "
                                    + prefix);
                        }
                    }
                }

                // Assigned after the child has fully loaded, so this typed params object is the
                // one the child keeps.
                childElement.setLayoutParams(layoutParams);
                layoutItems.add(childElement);
            }
        }

        typedObj.getChildren().addAll(layoutItems);
    }
}
