/*
 * Named entry for a DynamicObject. addToObject requires a name, stores the converted value under
 * that name, records the entry as a source and registers the write-back listener on the object.
 */
package calrotor.shared.core.dynamic;

public class DynamicProperty extends DynamicEntry
{
    public void addToObject(DynamicObject obj) {
        if (getName() == null) {
            throw new RuntimeException("property name cannot be null");
        }

        obj.setDynamicProperty(getName(), getConvertedValue());
        obj.addOriginalDynamicProperty(this);
        addPropertyChangeListener(obj);
    }
}
