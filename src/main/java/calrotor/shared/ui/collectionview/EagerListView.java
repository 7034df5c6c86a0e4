/*
 * Builds one element for every item of its data source at once, as children of a LinearLayout,
 * with no recycling. A dataSource property change runs resetItems, which disposes and clears the
 * current children and then creates one template element per item. Each element is given
 * match-parent width and the current row height. Positions are always mapped with section headers
 * excluded. In this class, changing the data template or row height only fires a property change;
 * either takes effect at the next data source change.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.reactive.reactiveobject.ParentProxyObject;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.ui.ElementTemplate;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.layout.LayoutSize;
import calrotor.shared.ui.layout.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EagerListView extends LinearLayout {
    public static final String DATA_SOURCE_PROPERTY = "dataSource";
    public static final String DATA_TEMPLATE_PROPERTY = "dataTemplate";
    public static final String ROW_HEIGHT_PROPERTY = "rowHeight";

    private DataSource mDataSource;

    private ElementTemplate mDataTemplate;

    private float mRowHeight = LayoutSize.WRAP_CONTENT;

    public EagerListView() {
        addPropertyChangeListener(DATA_SOURCE_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                resetItems();
            }
        });
    }

    /**
     * The empty override replaces the base class's collection-change binding, so changes inside a
     * list do not rebuild the children.
     */
    @Override
    protected void bindCollectionChangeListener() {

    }

    protected void resetItems() {
        // Existing children are disposed before the list is cleared, so none stays bound after
        // removal.
        for (RenderElement element : getChildren()) {
            disposeOldSubElement(element);
        }
        getChildren().clear();

        // Only reached after setDataSource has assigned a source, so mDataSource is non-null here.
        // A list of 3 items yields children for positions 0, 1 and 2.
        int totalRowCount = mDataSource.getTotalCount(false);
        for (int i = 0; i < totalRowCount; i++) {
            RenderElement elem = getElementForCell(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams();
            params.setWidth(LayoutSize.MATCH_PARENT);
            // Row height is read at reset time, so a later setRowHeight does not resize existing
            // children.
            params.setHeight(mRowHeight);
            elem.setLayoutParams(params);
            getChildren().add(elem);
            // Each element is bound right after it is added, with the same false flag used for
            // cells in CollectionView.
            bindNewSubElement(elem, false);
        }
    }

    public ElementTemplate getDataTemplate() {
        return mDataTemplate;
    }

    public void setDataTemplate(ElementTemplate dataTemplate) {
        ElementTemplate oldValue = mDataTemplate;
        firePropertyChange(DATA_TEMPLATE_PROPERTY, oldValue, mDataTemplate = dataTemplate);
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public float getRowHeight() {
        return mRowHeight;
    }

    public void setRowHeight(float rowHeight) {
        Float oldValue = mRowHeight;
        firePropertyChange(ROW_HEIGHT_PROPERTY, oldValue, mRowHeight = rowHeight);
    }

    /**
     * Same conversion rules as in CollectionView: a DataSource is kept, a List is wrapped, null
     * becomes empty, and anything else throws.
     */
    public void setDataSource(Object dataSource) {
        if (dataSource instanceof DataSource) {
            firePropertyChange(DATA_SOURCE_PROPERTY, mDataSource, mDataSource = (DataSource) dataSource);
        } else if (dataSource instanceof List) {
            DataSource dataSourceItem = new ListDataSource((List<?>) dataSource);
            DataSource oldValue = mDataSource;
            firePropertyChange(DATA_SOURCE_PROPERTY, oldValue, mDataSource = dataSourceItem);
        } else if (dataSource == null) {
            DataSource dataSourceItem = new ListDataSource(new ArrayList<Object>());
            DataSource oldValue = mDataSource;
            firePropertyChange(DATA_SOURCE_PROPERTY, oldValue, mDataSource = dataSourceItem);
        } else {
            throw new IllegalArgumentException("data source must be either a List or an object implementing the DataSource interface");
        }
    }

    /**
     * Always creates a fresh element and needs a non-null data template. With a ListDataSource,
     * position 1 maps to section 0 and row 1.
     */
    public RenderElement getElementForCell(int position) {

        int section = getDataSource().getSection(position, false);
        int row = getDataSource().getRow(position, false);

        Object item = getDataSource().getItem(section, row);
        ListViewRow listViewObj = new ListViewRow(item, section, row);

        ElementTemplate template = getDataTemplate();

        ParentProxyObject proxyObject = new ParentProxyObject(listViewObj, getBindingContext());

        RenderElement elem = template.newFromTemplate();
        elem.setBindingContext(proxyObject);
        return elem;
    }


}
