package calrotor.shared.ui.collectionview;

import calrotor.shared.core.reactive.reactiveobject.ProxyObject;

/**
 * Proxy object wrapping a ListView item, exposing its section and row as proxy properties.
 */
public class ListViewRow extends ProxyObject {
    public static final String ROW_IDENTIFIER = "$Row";
    public static final String SECTION_IDENTIFIER = "$Section";

    /**
     * ListViewSection uses the same "$Section" key, so row and header bindings read one name.
     */
    public ListViewRow(Object inner, int section, int row) {
        super(inner);

        setProxyProperty(SECTION_IDENTIFIER, section);
        setProxyProperty(ROW_IDENTIFIER, row);
    }
}
