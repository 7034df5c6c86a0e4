/*
 * Describes one typed value declared in XML, holding its type name, optional name and raw string
 * value. getConvertedValue turns the raw string into a number, boolean or string through
 * XmlConverter. For container types it instead returns a nested DynamicObject or DynamicList,
 * which is filled from XML children through appendXmlChild. Binding context is passed down to that
 * nested container. A listener registered by addPropertyChangeListener writes the converted value
 * back into the parent list or object whenever setValue changes the raw string.
 */
package calrotor.shared.core.dynamic;

import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.XmlChildAppendable;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlException;

public class DynamicEntry extends ReactiveObject implements XmlChildAppendable<Object>
{
    /**
     * Name under which setValue fires its change event; the write-back listener listens only for
     * this name.
     */
    public static final String DYNAMIC_ENTRY_VALUE_PROPERTY = "value";

    /**
     * Type name taken from XML. It decides the conversion in getConvertedValue and which children
     * appendXmlChild accepts.
     */
    private String mType;
    private String mName;
    private String mValue;

    /*
    * Because we cannot be sure at the start that this object is, indeed,
    * an item of a parent list, we must maintain a reference to its position
    * so that the tracking list can replace it when it is changed.
    */
    private int mListIndex = -1;

    /**
     * Created lazily on first use and then reused, so the children appended here and the container
     * later returned by getConvertedValue are the same object.
     */
    private DynamicObject mObjectValue;
    private DynamicList mListValue;

    public DynamicEntry() { }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        String oldValue = this.mValue;
        this.mValue = value;
        // Fires after the field is updated, so a listener that calls getConvertedValue sees the
        // new raw value.
        firePropertyChange(DYNAMIC_ENTRY_VALUE_PROPERTY, oldValue, value);
    }

    public int getListIndex() {
        return mListIndex;
    }

    public void setListIndex(int index) {
        this.mListIndex = index;
    }

    private DynamicObject getObjectValue() {
        if (mObjectValue == null)
            mObjectValue = new DynamicObject();
        return mObjectValue;
    }

    private DynamicList getListValue() {
        if (mListValue == null)
            mListValue = new DynamicList();
        return mListValue;
    }

    @Override
    public void appendXmlChild(Object childObject) {
        // Only "Object" and "List" entries accept children: an Object takes DynamicProperty and a
        // List takes DynamicItem. Any other type or child kind throws IllegalStateException.
        switch (getType()) {
            case "Object":
                if (childObject instanceof DynamicProperty) {
                    getObjectValue().appendXmlChild((DynamicProperty)childObject);
                }
                else {
                    throw new IllegalStateException("can only contain <data:Property /> as children but got " + childObject + ".");
                }
                break;
            case "List":
                if (childObject instanceof DynamicItem) {
                    getListValue().appendXmlChild((DynamicItem)childObject);
                }
                else {
                    throw new IllegalStateException("can only contain <data:Item /> as children but got " + childObject + ".");
                }
                break;
            default:
                throw new IllegalStateException("Only Object or List type can contain children. Got " + getType() + " instead");
        }
    }

    /**
     * For scalar types, the raw string is converted again on every call. Object and List return
     * the same lazily created container each time.
     */
    public Object getConvertedValue() {
        Object convertedValue = null;

        try {
            if (getType() == null) {
                throw new IllegalStateException("Type cannot be null");
            }

            //xml types
            switch (getType()) {
                case "Integer":
                    convertedValue = XmlConverter.convert(getValue(), Integer.class);
                    break;
                case "Long":
                    convertedValue = XmlConverter.convert(getValue(), Long.class);
                    break;
                case "Float":
                    convertedValue = XmlConverter.convert(getValue(), Float.class);
                    break;
                case "Double":
                    convertedValue = XmlConverter.convert(getValue(), Double.class);
                    break;
                case "Boolean":
                    convertedValue = XmlConverter.convert(getValue(), Boolean.class);
                    break;
                case "String":
                    convertedValue = XmlConverter.convert(getValue(), String.class);
                    break;


                case "Object":
                    convertedValue = getObjectValue();
                    break;
                case "List":
                    convertedValue = getListValue();
                    break;

                default:
                    throw new IllegalStateException("Unrecognized type: " + getType());
            }
        }
        catch (XmlException ex) {
            throw new RuntimeException(ex);
        }

        return convertedValue;
    }

    @Override
    public void setBindingContext(Object bindingContext) {
        super.setBindingContext(bindingContext);

        //xml types
        switch (getType()) {
            case "Object":
                getObjectValue().setBindingContext(bindingContext);
                break;
            case "List":
                getListValue().setBindingContext(bindingContext);
                break;
                default:
                    //nothing to do for default types
        }
    }

    /**
     * The parent is passed as Object and its type is checked at each change. A parent that is
     * neither a DynamicList nor a DynamicObject makes the listener do nothing.
     */
    public void addPropertyChangeListener(final Object obj) {
        addPropertyChangeListener(DYNAMIC_ENTRY_VALUE_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String name, Object oldValue, Object newValue) {

                if (obj instanceof DynamicList) {
                    DynamicList list = (DynamicList) obj;
                    int index = getListIndex();
                    // An index of -1, or one past the current length, skips the write, so the list
                    // is never extended here. For example, index 2 in a list of length 3 becomes
                    // set(2, converted value); in a list of length 2 nothing happens.
                    if (index >= 0 && index < list.getLength()) {
                        list.set(index, getConvertedValue());
                    }
                }
                else if (obj instanceof DynamicObject) {
                    DynamicObject dynamicObj = (DynamicObject) obj;
                    // The parent's property under this entry's name is overwritten with the
                    // freshly converted value.
                    dynamicObj.setDynamicProperty(getName(), getConvertedValue());
                }
            }
        });
    }
}
