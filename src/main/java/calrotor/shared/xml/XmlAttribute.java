/*
 * Immutable attribute name and value, with an optional namespace prefix.
 */
package calrotor.shared.xml;

public final class XmlAttribute {
    private final String mNamespace;
    private final String mLocalName;
    private final String mValue;

    public XmlAttribute(final String namespace, final String localName, final String value) {
        mNamespace = namespace;
        mLocalName = localName;
        mValue = value;
    }

    public String getLocalName() {
        return mLocalName;
    }

    /**
     * The colon form is used only when the namespace is non-empty: ("android", "text") gives
     * "android:text", while a null or "" namespace gives "text".
     */
    public String getQName() {
        return mNamespace != null && !mNamespace.equals("") ? mNamespace + ":" + mLocalName : mLocalName;
    }

    public String getValue() {
        return mValue;
    }

    public String getNamespace() {
        return mNamespace;
    }
}
