/*
 * Adds a second listener kind: besides changes to the list of sections itself, it reports item
 * changes tagged with their section index.
 */
package calrotor.shared.core.reactive.reactivelist;

public interface NotifySectionCollectionChange<THeader, TItem> extends NotifyCollectionChange<Section<THeader, TItem>>
{
    void addSectionCollectionChangeListener(SectionCollectionChangeListener<TItem> listener);

    void removeSectionCollectionChangeListener(SectionCollectionChangeListener<TItem> listener);
}
