/*
 * Reads a value from the KeyValueStorageService under the configured key, choosing the typed
 * getter by the type name. It then runs every child command with that value wrapped together with
 * the current binding context. For non-string types, the default value text is first converted
 * with XmlConverter to the matching primitive and passed to the getter as its default.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.core.reactive.reactiveobject.ParentProxyObject;
import calrotor.shared.service.KeyValueStorageService;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlException;

public class KVStoreGetCommand extends Command {
    private String mDefaultValue;
    private String mKey;
    private String mType;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    private Object getTypedStoreValue() throws XmlException {
        KeyValueStorageService service = DI.get(KeyValueStorageService.class);

        //noinspection ConstantConditions
        switch(getType()) {
            // Type names must match exactly, capitals included. A null type makes the switch throw
            // NullPointerException before any case is tried.
            case "String":
                return service.getString(getKey(), getDefaultValue());
            case "Integer":
                // The default is converted before the store is read, so a conversion that throws
                // does so even when the key holds a value.
                int intValue = (int) XmlConverter.convert(getDefaultValue(), int.class);
                return service.getInteger(getKey(), intValue);
            case "Boolean":
                boolean booleanValue = (boolean) XmlConverter.convert(getDefaultValue(), boolean.class);
                return service.getBoolean(getKey(), booleanValue);
            case "Float":
                float floatValue = (float) XmlConverter.convert(getDefaultValue(), float.class);
                return service.getFloat(getKey(), floatValue);
            default:
                throw new XmlException("Unrecognized type: " + getType());
        }
    }

    @Override
    protected void invokeInternal() throws Exception {
        Object value = getTypedStoreValue();

        // Children see the value only through this proxy; the value is not kept on the command.
        ParentProxyObject proxyObject = new ParentProxyObject(value, getBindingContext());

        for(Command command : getChildCommands()) {
            command.invoke(getRenderElement(), proxyObject);
        }
    }
}
