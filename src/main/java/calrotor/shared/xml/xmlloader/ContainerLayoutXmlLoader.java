/*
 * Loads a container that holds a single content element. After the shared RenderElementXmlLoader
 * has applied the container's own attributes and property elements, each child element with an
 * undotted tag is loaded as a RenderElement. That child gets a new layout params object of the
 * configured type, filled from its layout.X attributes and Prefix.layout.X sub-elements, and is
 * then set as the container's content. The params type defaults to the base Layout.LayoutParams
 * and must have a public no-argument constructor, which is resolved once when the loader is
 * created.
 */
package calrotor.shared.xml.xmlloader;

import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.container.Container;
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

public class ContainerLayoutXmlLoader implements XmlLoader {

    /**
     * XML tag name for elements representing layout
     */
    public static final String LAYOUT_TAG = "layout";

    /**
     * XML attribute for values belonging to LAYOUT_TAG tags
     */
    public static final String VALUE_TAG = "value";

    private static RenderElementXmlLoader sRenderElementXmlLoader = new RenderElementXmlLoader();
    private Class<? extends Layout.LayoutParams> mLayoutParamType;
    /**
     * Typed so that newInstance returns LayoutParams directly and no cast is needed at each use.
     */
    private Constructor<? extends Layout.LayoutParams> mConstructor;

    /**
     * Default constructor
     */
    public ContainerLayoutXmlLoader() {
        // The base params type, so child layout values are checked against Layout.LayoutParams
        // properties only.
        this(Layout.LayoutParams.class);
    }

    /**
     * Constructor with custom layout param type.
     *
     * @param layoutParamType layout params type; must have a public no-argument constructor
     */
    @SuppressWarnings("unchecked")
    public ContainerLayoutXmlLoader(Class<? extends Layout.LayoutParams> layoutParamType) {
        mLayoutParamType = layoutParamType;
        // getConstructors lists only public constructors. The first one with no parameters is
        // kept, and without one the loader cannot be created at all.
        for (Constructor<?> constructor : mLayoutParamType.getConstructors()) {
            int modifiers = constructor.getModifiers();
            if (Modifier.isPublic(modifiers) && constructor.getParameterTypes().length == 0) {
                mConstructor = (Constructor<? extends Layout.LayoutParams>) constructor;
                return;
            }
        }
        throw new RuntimeException("Cannot resolve public constructor with no parameters for type "
                + mLayoutParamType.toString());
    }

    @Override
    public void loadObject(Object obj, XmlElement xmlElement) throws XmlException {
        // Runs before the loop, so the container's dotted attributes and property elements are
        // applied first. Any content present after it makes the first plain child fail the
        // duplicate check below.
        sRenderElementXmlLoader.loadObject(obj, xmlElement);
        Container typedObj = (Container) obj;

        for (XmlElement child : xmlElement.getChildren()) {
            String tagName = child.getLocalName();
            // Dotted tags are property elements for the base loaders, not content.
            if (!tagName.contains(".")) {

                RenderElement childElement = XmlParser.loadRenderElement(child);

                // Checked after the child is loaded but before it is stored. With no content set,
                // the first plain child passes, and a second one finds the first and fails. The
                // XML may therefore hold at most one plain child element.
                if (typedObj.getContent() != null) {
                    throw new XmlException("Duplicated content for " + typedObj);
                }
                Layout.LayoutParams layoutParams;
                try {
                    // A fresh params object for the content element.
                    layoutParams = mConstructor.newInstance();
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    throw new XmlException("Error while instantiating layout item of type "
                            + mLayoutParamType.toString() + ": " + e.toString(), e);
                }

                for (XmlAttribute attr : child.getAttributes()) {
                    String[] dotParts = attr.getLocalName().split("\\.");

                    // Only attributes with an empty namespace and exactly two dotted parts, the
                    // first being layout, are read. An unknown property name is an error rather
                    // than skipped.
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
                    // For example, a content child tagged Panel may carry Panel.layout.width or
                    // this.layout.width with a value attribute; other part counts are skipped
                    // here.
                    String[] tokens = subChild.getLocalName().split("\\.");
                    if (tokens.length == 3) {
                        //Rich property
                        String prefix = tokens[0];
                        // Any other prefix on a three-part name is rejected whatever its middle
                        // token. A matching prefix whose middle token is not layout is ignored.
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

                // Params are attached only after all layout values are set, and before the child
                // becomes the content.
                childElement.setLayoutParams(layoutParams);
                typedObj.setContent(childElement);
            }
        }
    }
}
