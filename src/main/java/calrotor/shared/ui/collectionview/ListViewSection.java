/*
 * Wraps a section's data as a proxy that also exposes the section index under its section
 * identifier property.
 */
package calrotor.shared.ui.collectionview;

import calrotor.shared.core.reactive.reactiveobject.ProxyObject;

public class ListViewSection extends ProxyObject {
    public static final String SECTION_IDENTIFIER = "$Section";

    public ListViewSection(Object inner, int section) {
        super(inner);

        setProxyProperty(SECTION_IDENTIFIER, section);
    }
}
