/*
 * In-memory XML element tree. Each element holds its namespace and local name, its child elements
 * and two attribute lists: one for regular attributes and one for attributes set aside as ignored.
 * The getters hand out the live lists, so callers build and edit the tree by mutating them
 * directly. Attribute lookup works on qualified names and sees only the regular list, while
 * toString and selfCopy include both lists.
 */
package calrotor.shared.xml;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public class XmlElement {
    private final ArrayList<XmlElement> mChildren = new ArrayList<XmlElement>();
    private final ArrayList<XmlAttribute> mAttributes = new ArrayList<XmlAttribute>();
    private final ArrayList<XmlAttribute> mIgnoredAttributes = new ArrayList<XmlAttribute>();
    private final String mNamespace;
    private final String mLocalName;

    public XmlElement(final String namespace, final String localName) {
        mNamespace = namespace;
        mLocalName = localName;
    }

    public ArrayList<XmlElement> getChildren() {
        return mChildren;
    }

    public ArrayList<XmlAttribute> getAttributes() {
        return mAttributes;
    }

    public ArrayList<XmlAttribute> getIgnoredAttributes() {
        return mIgnoredAttributes;
    }

    /**
     * Linear scan by qualified name, such as "android:text"; the ignored attributes are not
     * searched.
     */
    public boolean hasAttribute(final String qName) {
        for(final XmlAttribute attr : mAttributes) {
            if(attr.getQName().equals(qName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * When a name repeats, the first match is returned. A missing name throws instead of returning
     * null, so check with hasAttribute first if absence is expected.
     */
    public XmlAttribute getAttribute(final String qName) throws NoSuchElementException {
        for(final XmlAttribute attr : mAttributes) {
            if(attr.getQName().equals(qName)) {
                return attr;
            }
        }

        throw new NoSuchElementException("Cannot find attribute with qualified name " + qName);
    }

    public String getLocalName() {
        return mLocalName;
    }

    public String getQName() {
        return mNamespace != null && !mNamespace.equals("") ? mNamespace + ":" + mLocalName : mLocalName;
    }

    public String getNamespace() {
        return mNamespace;
    }

    /**
     * Writes the ignored attributes before the regular ones, each as name="value" with the value
     * written as stored. Every element, even one without children, gets a separate closing tag,
     * with each tag followed by a line break.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("<");
        result.append(getQName());
        for(final XmlAttribute attribute : mIgnoredAttributes) {
            result.append(" ");
            result.append(attribute.getQName());
            result.append("=");
            result.append("\"");
            result.append(attribute.getValue());
            result.append("\"");
        }
        for(final XmlAttribute attribute : mAttributes) {
            result.append(" ");
            result.append(attribute.getQName());
            result.append("=");
            result.append("\"");
            result.append(attribute.getValue());
            result.append("\"");
        }
        result.append(">\n");
        for(final XmlElement child : mChildren) {
            result.append(child.toString());
        }
        result.append("</");
        result.append(getQName());
        result.append(">\n");

        return result.toString();
    }

    /**
     * Builds new lists and copies children recursively, so editing the copy's structure leaves the
     * source alone. The XmlAttribute objects themselves are shared with the source.
     */
    public XmlElement selfCopy() {
        XmlElement newElement = new XmlElement(getNamespace(), getLocalName());
        newElement.getIgnoredAttributes().addAll(mIgnoredAttributes);
        newElement.getAttributes().addAll(mAttributes);
        for(final XmlElement child : mChildren) {
            newElement.getChildren().add(child.selfCopy());
        }

        return newElement;
    }
}
