/*
 * Mutable section holding a header and a reactive list that starts as a new ReactiveArrayList
 * until setList swaps it.
 */
package calrotor.shared.core.reactive.reactivelist;

public class ContainerSection<THeader, TItem> implements Section<THeader, TItem> {

    private THeader mHeader;
    private ReactiveList<TItem> mList = new ReactiveArrayList<>();

    @Override
    public ReactiveList<TItem> getList() {
        return mList;
    }

    public void setList(ReactiveList<TItem> list) {
        // Swapping the reference leaves listeners on the previous list attached to that list.
        this.mList = list;
    }

    @Override
    public THeader getHeader() {
        return mHeader;
    }

    public void setHeader(THeader header) {
        this.mHeader = header;
    }
}
