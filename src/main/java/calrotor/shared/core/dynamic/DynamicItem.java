package calrotor.shared.core.dynamic;

/**
 * An unnamed list element: reading or setting its name always throws.
 */
public class DynamicItem extends DynamicEntry
{
    @Override
    public String getName() {
        throw new RuntimeException("Cannot get name on dynamic item.");
    }

    @Override
    public void setName(String name) {
        throw new RuntimeException("Cannot set name on dynamic item.");
    }

    public void addToList(DynamicList list) {
        list.add(getConvertedValue());

        //the item's watcher is added once the item is in the list
        setListIndex(list.getLength() - 1);
        list.addToOriginalItemList(this);
        addPropertyChangeListener(list);
    }
}
