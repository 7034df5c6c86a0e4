/*
 * Double-dispatch target: each event's accept calls the visit overload for its own concrete type.
 */
package calrotor.shared.core.reactive.reactivelist;

public interface CollectionChangeEventVisitor<T> {
    void visit(ItemsAdded<T> e);

    void visit(ItemsMoved<T> e);

    void visit(ItemsRemoved<T> e);

    void visit(ItemsReplaced<T> e);

    void visit(ItemsReset<T> e);
}
