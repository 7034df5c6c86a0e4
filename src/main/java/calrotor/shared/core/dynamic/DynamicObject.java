/*
 * Keeps named values as a reactive object, filled either from XML DynamicProperty children or
 * directly through setDynamicProperty. It remembers the DynamicProperty sources so that binding
 * context can be forwarded to them. mergeWithExisting combines two objects into a new one, and
 * toJson writes the current values as a JSON object.
 */
package calrotor.shared.core.dynamic;

import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.XmlChildAppendable;
import calrotor.shared.jsonx.objectmapper.CustomJsonWriter;
import calrotor.shared.jsonx.objectmapper.ObjectMapper;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicObject extends ReactiveObject implements XmlChildAppendable<DynamicProperty>, CustomJsonWriter
{
    /**
     * Sources of the values appended from XML; properties set directly by name are not listed
     * here.
     */
    private List<DynamicProperty> mOriginalProperties = new ArrayList<>();

    public void appendXmlChild(DynamicProperty property) {
        property.addToObject(this);
    }

    public final void addOriginalDynamicProperty(DynamicProperty property) {
        mOriginalProperties.add(property);
    }

    /**
     * Returns a new object and leaves both inputs' values unchanged. Each re-added DynamicProperty
     * does gain a listener on the result.
     */
    public DynamicObject mergeWithExisting(DynamicObject targetObj) {
        // Step one copies values: first own keys missing from the target, then all of the target's
        // keys. For example, own {a:1, b:2} and target {b:3, c:4} give {a:1, b:3, c:4}.
        DynamicObject ret = new DynamicObject();

        // -------------------------
        // 1. set properties
        // -------------------------

        for (Map.Entry<String, Object> entry : mProperties.entrySet()) {

            //if own prop is not contained in other obj
            if (!targetObj.mProperties.contains(entry.getKey())) {
                ret.setDynamicProperty(entry.getKey(), entry.getValue());
            }
        }

        //other obj's props take precedence
        for (Map.Entry<String, Object> entry : targetObj.mProperties.entrySet()) {
                ret.setDynamicProperty(entry.getKey(), entry.getValue());
        }

        // -------------------------
        // 2. set original dynamic properties
        // -------------------------

        for (DynamicProperty property : mOriginalProperties) {
            // Step two re-adds the sources through addToObject, which sets each value again and
            // records the source in the result. The target's sources are added last, so on a
            // shared name their converted value is the one kept. The contains check skips own
            // sources that the target also holds, so no source is added twice.
            if (!targetObj.mOriginalProperties.contains(property)) {
                property.addToObject(ret);
            }
        }

        for (DynamicProperty property : targetObj.mOriginalProperties) {
            property.addToObject(ret);
        }

        return ret;
    }

    public Map<String, Object> propertiesCopy() {
        // A shallow HashMap copy: changing the returned map does not touch this object, but nested
        // values are shared.
        return new HashMap<>(mProperties);
    }

    @Override
    public void setBindingContext(Object bindingContext) {
        super.setBindingContext(bindingContext);

        for (DynamicProperty property : mOriginalProperties) {
            property.setBindingContext(bindingContext);
        }
    }

    public JsonValue toJson(ObjectMapper mapper) {
        JsonObject obj = new JsonObject();

        // Only the current values are written; the original sources are not consulted.
        for (Map.Entry<String, Object> entry : mProperties.entrySet()) {
            obj.add(entry.getKey(), mapper.toJson(entry.getValue()));
        }

        return obj;
    }
}
