/*
 * Writes the configured value under the configured key in the KeyValueStorageService, choosing
 * putString, putInteger, putFloat or putBoolean by the type name. Every non-string type is
 * produced by converting the value's toString text with XmlConverter. For example, an Integer 5
 * and the text "5" both reach the converter as the same text.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.service.KeyValueStorageService;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlException;

public class KVStoreSetCommand extends Command {
    private String mKey;
    private String mType;
    private Object mValue;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    protected void invokeInternal() throws Exception {
        //noinspection ConstantConditions
        switch(getType()) {
            // toString is called on the value in every case, so a null value throws
            // NullPointerException; a null type already fails at the switch.
            case "String":
                DI.get(KeyValueStorageService.class).putString(getKey(), getValue().toString());
                break;
            case "Integer":
                int intValue = (int) XmlConverter.convert(getValue().toString(), int.class);
                DI.get(KeyValueStorageService.class).putInteger(getKey(), intValue);
                break;
            case "Float":
                float floatValue = (float) XmlConverter.convert(getValue().toString(), float.class);
                DI.get(KeyValueStorageService.class).putFloat(getKey(), floatValue);
                break;
            case "Boolean":
                boolean booleanValue = (boolean) XmlConverter.convert(getValue().toString(), boolean.class);
                DI.get(KeyValueStorageService.class).putBoolean(getKey(), booleanValue);
                break;
            // Any other type name, including lowercase spellings, stores nothing and throws.
            default:
                throw new XmlException("Unrecognized type: " + getType());
        }
    }
}
