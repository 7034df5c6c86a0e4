/*
 * One group in a sectioned collection: a header and its items.
 */
package calrotor.shared.core.reactive.reactivelist;

import java.util.List;

public interface Section<THeader, TItem> {
    THeader getHeader();

    List<TItem> getList();
}
