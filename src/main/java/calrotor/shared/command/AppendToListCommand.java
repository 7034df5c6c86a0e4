/*
 * Appends the configured item to the configured list object, throwing XmlException when that
 * object is not a java.util.List.
 */
package calrotor.shared.command;

import calrotor.shared.xml.XmlException;

import java.util.List;

public class AppendToListCommand extends Command {
    private Object mItem;
    private Object mList;

    public Object getList() {
        return mList;
    }

    public void setList(Object list) {
        mList = list;
    }

    public Object getItem() {
        return mItem;
    }

    public void setItem(Object item) {
        mItem = item;
    }

    @Override
    protected void invokeInternal() throws Exception {
        Object list = getList();

        if(!(list instanceof List)) {
            throw new XmlException(list + " is not an instance of List");
        }

        // The cast is unchecked, so the item is handed to the list's add whatever its type, null
        // included.
        List<Object> typedList = (List<Object>) list;
        typedList.add(getItem());
    }
}
