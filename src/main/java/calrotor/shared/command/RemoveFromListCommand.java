/*
 * Removes the entry at a given position from a list. It first checks that the list is a
 * java.util.List and the index an Integer, and throws XmlException when either check fails.
 */
package calrotor.shared.command;

import calrotor.shared.xml.XmlException;

import java.util.List;

public class RemoveFromListCommand extends Command {
    private Object mIndex;
    private Object mList;

    public Object getList() {
        return mList;
    }

    public void setList(Object list) {
        mList = list;
    }

    public Object getIndex() {
        return mIndex;
    }

    public void setIndex(Object index) {
        mIndex = index;
    }

    @Override
    protected void invokeInternal() throws Exception {
        Object list = getList();
        Object index = getIndex();

        if(!(list instanceof List)) {
            throw new XmlException(list + " is not an instance of List");
        }

        List<Object> typedList = (List<Object>) list;

        if(!(index instanceof Integer)) {
            throw new XmlException(index + " is not an instance of Integer");
        }

        Integer typedIndex = (Integer) index;

        // intValue selects List.remove(int), which removes by position. Passing the Integer itself
        // would call remove(Object) and remove by equality. An index outside the list throws from
        // the list.
        typedList.remove(typedIndex.intValue());
    }
}
