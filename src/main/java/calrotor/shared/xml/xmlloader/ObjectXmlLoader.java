/*
 * Applies an XML element to an already created object by reflection, and is the base step that
 * RenderElementXmlLoader runs first. Undotted attributes are converted and set on matching
 * properties. When the object is a RenderElementProvider, names that match no property are bound
 * as event listeners built by XmlParser instead. Child elements are then read in document order.
 * Plain tags are appended to objects that accept XML children. Prefix.Name tags set rich
 * properties from a value attribute or from nested elements, which the setter type shapes into a
 * render element, a deferred template, a list or a single object.
 */
package calrotor.shared.xml.xmlloader;

import calrotor.shared.CalroTor;
import calrotor.shared.core.util.ArrayUtil;
import calrotor.shared.core.util.EventInfo;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.core.util.ReflectorException;
import calrotor.shared.core.util.XmlChildAppendable;
import calrotor.shared.ui.ElementTemplate;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.RenderElementProvider;
import calrotor.shared.xml.XmlAttribute;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlElementTemplate;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlLoader;
import calrotor.shared.xml.XmlParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ObjectXmlLoader implements XmlLoader {

    /**
     * XML attribute holding the value of a rich property tag
     */
    public static final String VALUE_TAG = "value";

    @SuppressWarnings({"unchecked", "unused", "deprecation"})
    @Override
    public void loadObject(Object obj, XmlElement xmlElement) throws XmlException {
        // Properties and events are looked up on the runtime class, so members declared by
        // subclasses are found.
        Class<?> type = obj.getClass();

        //Load simple properties
        RenderElementProvider provider = null;
        // A non-null provider enables the event fallback for names that match no property; without
        // one, an unknown name is an error.
        if (obj instanceof RenderElementProvider) {
            provider = (RenderElementProvider) obj;
        }
        for (XmlAttribute attr : xmlElement.getAttributes()) {
            // Only the local name is used; the attribute's namespace is not checked here.
            String attrName = attr.getLocalName();
            String attrValue = attr.getValue();
            // Dotted attribute names are left to the more specific loaders
            if (!attrName.contains(".")) {
                PropertyInfo property = Reflector.getProperty(type, attrName);
                if (property != null) {
                    XmlConverter.convertAndSet(obj, property, attrValue);
                } else {
                    if (provider == null) {
                        throw new XmlException("Cannot resolve property definition for " + attrName);
                    } else {
                        // Reached only when no property matches. For example, an attribute click
                        // on a provider resolves an event named click and binds a listener built
                        // from the attribute text.
                        EventInfo event = Reflector.getEvent(type, attrName);
                        if (event != null ) {
                            Object listener = XmlParser.loadDynamicListener(event, attrValue, provider);
                            try {
                                event.addEventListener(obj, listener);
                            } catch (ReflectorException ex) {
                                throw new XmlException("Error while adding event listener: " + ex.toString(), ex);
                            }
                        } else {
                            throw new XmlException("Cannot resolve property or event definition for "
                                    + attrName + " on " + type);
                        }
                    }
                }
            }
        }

        //Load rich properties
        for (XmlElement child : xmlElement.getChildren()) {
            // Examples under a Grid element: Button gives one token, Grid.Items or this.Items
            // gives two, and Grid.layout.width gives three. A three-token name matches no branch
            // here and is left to RenderElementXmlLoader.
            String[] tokens = child.getLocalName().split("\\.");
            // A one-token child on an object that is not XmlChildAppendable is skipped without
            // error.
            if (tokens.length == 1 && obj instanceof XmlChildAppendable) {
                XmlChildAppendable appendableObj = (XmlChildAppendable) obj;
                appendableObj.appendXmlChild(XmlParser.loadObject(child));
            } else if (tokens.length == 2) {
                String prefix = tokens[0];
                // The prefix must be the parent's own tag name or this; any other two-part name is
                // rejected at the end of this branch.
                if (xmlElement.getLocalName().equals(prefix)
                        || "this".equals(prefix)) {
                    String attrName = tokens[1];
                    PropertyInfo property = Reflector.getProperty(type, attrName);
                    // A property with no setter is treated like a missing one and goes to the
                    // event branch below.
                    if (property != null && property.getSetter() != null) {
                        // A value attribute wins: nested children are then not read.
                        if (child.hasAttribute(VALUE_TAG)) {
                            String attrValue = child.getAttribute(VALUE_TAG).getValue();
                            XmlConverter.convertAndSet(obj, property, attrValue);
                        } else {
                            // With neither a value attribute nor children, the property is left
                            // unchanged. This size check also keeps the get(0) calls below in
                            // range.
                            if (child.getChildren().size() != 0) {
                                //Set or remove/set collection
                                Class<?> propertyType = property.getSetterType();
                                // Branches are tried in order on the setter's declared type. A
                                // type that is both a RenderElement and a List is therefore
                                // treated as a RenderElement.
                                if (RenderElement.class.isAssignableFrom(propertyType)) {
                                    if (child.getChildren().size() > 1) {
                                        throw new XmlException(
                                                "Expected at most one child xmlElement of property "
                                                        + child.getLocalName()
                                                        + " but got " + child.getChildren().size());
                                    }
                                    XmlElement subChild = child.getChildren().get(0);

                                    RenderElement subChildElement = XmlParser.loadRenderElement(subChild);
                                    try {
                                        property.setValue(obj, subChildElement);
                                    } catch (ReflectorException e) {
                                        throw new XmlException("Error while setting property "
                                                + attrName + " on"
                                                + " object " + obj + ": " + e.toString(), e);

                                    }
                                } else if (ElementTemplate.class.isAssignableFrom(propertyType)) {
                                    if (child.getChildren().size() > 1) {
                                        throw new XmlException(
                                                "Expected at most one child xmlElement of property "
                                                        + child.getLocalName()
                                                        + " but got " + child.getChildren().size());
                                    }
                                    XmlElement subChild = child.getChildren().get(0);

                                    // Validate the template eagerly in debug builds
                                    if (CalroTor.isDebug()) {
                                        XmlParser.loadRenderElement(subChild);
                                    }

                                    // The raw XML element is wrapped, so loading the template
                                    // content is left to the template rather than done here.
                                    XmlElementTemplate template = new XmlElementTemplate(subChild);
                                    try {
                                        property.setValue(obj, template);
                                    } catch (ReflectorException e) {
                                        throw new XmlException("Error while setting property "
                                                + attrName + " on"
                                                + " object " + obj + ": " + e.toString(), e);

                                    }
                                } else if (List.class.equals(propertyType) || ArrayUtil.contains(propertyType.getInterfaces(), List.class)) {
                                    List<Object> currentValue = null;
                                    try {
                                        currentValue = (List<Object>) property.getValue(obj);
                                    } catch (ReflectorException e) {
                                        throw new XmlException(
                                                "Error while getting current property value for property "
                                                        + attrName + " on object " + obj + ": " + e.toString(), e);
                                    }
                                    // An existing value of a concrete list type is cleared and
                                    // refilled in place, keeping the same list object. A property
                                    // typed exactly as List, or one whose current value is null,
                                    // gets a new ArrayList through the setter.
                                    if (currentValue != null
                                            && !List.class.equals(propertyType)) {
                                        currentValue.clear();
                                        for (XmlElement element : child.getChildren()) {
                                            currentValue.add(XmlParser.loadObject(element));
                                        }
                                    } else {
                                        //Set list
                                        try {
                                            List<Object> list = new ArrayList<>();
                                            for (XmlElement element : child.getChildren()) {
                                                list.add(XmlParser.loadObject(element));
                                            }
                                            property.setValue(obj, list);
                                        } catch (ReflectorException e) {
                                            throw new XmlException(
                                                    "Error while getting current property value for property "
                                                            + attrName + " on object " + obj + ": " + e.toString(), e);
                                        }
                                    }
                                } else {
                                    try {
                                        // For other types, a constructor that accepts an ArrayList
                                        // is looked up. If one is found, all children are loaded
                                        // into a list, passed to it, and the result is set on the
                                        // property.
                                        Constructor<?> listConstructor = Reflector.getCompatibleConstructor(propertyType, ArrayList.class);
                                        ArrayList<Object> list = new ArrayList<>();
                                        for (XmlElement element : child.getChildren()) {
                                            list.add(XmlParser.loadObject(element));
                                        }
                                        Object propertyValue = listConstructor.newInstance(list);
                                        property.setValue(obj, propertyValue);
                                    } catch (NoSuchMethodException e) {
                                        if (child.getChildren().size() > 1) {
                                            throw new XmlException(
                                                    "Invalid simple rich property: must have at most one child");
                                        }
                                        Object propertyValue = XmlParser.loadObject(child.getChildren().get(0));
                                        if (propertyValue != null
                                                && !property.getSetterType().isAssignableFrom(propertyValue.getClass())) {
                                            throw new XmlException("Cannot set simple rich property for tag "
                                                    + child.getQName() + " because of incompatible property value");
                                        }
                                        try {
                                            property.setValue(obj, propertyValue);
                                        } catch (ReflectorException setException) {
                                            throw new XmlException("Cannot set simple rich property: "
                                                    + setException.toString(), setException);
                                        }
                                    } catch (InstantiationException | IllegalAccessException | InvocationTargetException | ReflectorException e) {
                                        throw new XmlException("Error while instantiating from list constructor : "
                                                + e.toString(), e);
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached when the property is missing or has no setter; events are only
                        // tried for RenderElementProvider objects.
                        if (provider == null) {
                            throw new XmlException("Cannot resolve rich property definition for "
                                    + child.getLocalName());
                        } else {
                            EventInfo event = Reflector.getEvent(type, attrName);
                            if (event != null ) {
                                Object listener;
                                // The listener comes from the value attribute text when present,
                                // otherwise from the whole property element.
                                if (child.hasAttribute(VALUE_TAG)) {
                                    listener = XmlParser.loadDynamicListener(event, child.getAttribute(VALUE_TAG).getValue(), provider);
                                } else {
                                    listener = XmlParser.loadDynamicListener(event, child, provider);
                                }
                                try {
                                    event.addEventListener(obj, listener);
                                } catch (ReflectorException ex) {
                                    throw new XmlException("Error while adding event listener: " + ex.toString(), ex);
                                }
                            } else {
                                throw new XmlException("Cannot resolve rich property or event definition for " + child.getLocalName());
                            }
                        }
                    }
                } else {
                    throw new XmlException("Invalid rich property definition: expected prefix "
                            + xmlElement.getLocalName() + " or this but got "
                            + child.getLocalName());
                }
            }
        }
    }
}
