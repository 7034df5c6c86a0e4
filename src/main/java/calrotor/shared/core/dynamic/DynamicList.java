/*
 * Holds converted values, parsed from XML items or JSON arrays, as a reactive list. It keeps the
 * DynamicItem sources it was built from so that binding context can be passed down to them. toJson
 * writes the list as a JSON array.
 */
package calrotor.shared.core.dynamic;

import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.util.XmlChildAppendable;
import calrotor.shared.jsonx.objectmapper.CustomJsonWriter;
import calrotor.shared.jsonx.objectmapper.ObjectMapper;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DynamicList extends ReactiveArrayList<Object> implements XmlChildAppendable<DynamicItem>, CustomJsonWriter
{
    /**
     * Only items added through DynamicItem.addToList are recorded here. Plain add calls, such as
     * those made by DynamicValue.fromJson, are not.
     */
    private List<DynamicItem> mOriginalList = new ArrayList<>();

    public void appendXmlChild(DynamicItem item) {
        item.addToList(this);
    }

    public void addToOriginalItemList(DynamicItem item) {
        this.mOriginalList.add(item);
    }

    @Override
    public void setBindingContext(Object bindingContext) {
        super.setBindingContext(bindingContext);

        for (DynamicItem item : mOriginalList) {
            item.setBindingContext(bindingContext);
        }
    }

    public JsonValue toJson(ObjectMapper mapper) {
        JsonArray array = new JsonArray();

        // Each element is serialized by the mapper, in list order.
        for (Object value : this) {
            array.add(mapper.toJson(value));
        }

        return array;
    }
}
