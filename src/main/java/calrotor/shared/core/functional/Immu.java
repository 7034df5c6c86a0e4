package calrotor.shared.core.functional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Immu {

    private Immu()
    {
        throw new IllegalStateException("Should not happen");
    }

    /**
     * Returns a new read-only list holding the items of list followed by item; list is left as it is.
     */
    public static <T> List<T> add(List<T> list, T item) {
        List<T> ret = new ArrayList<T>(list);
        ret.add(item);
        return Collections.unmodifiableList(ret);
    }
}
