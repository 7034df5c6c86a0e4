/*
 * Contract for filling an existing object's state from an XmlElement.
 */
package calrotor.shared.xml;

public interface XmlLoader {
    void loadObject(Object obj, XmlElement element) throws XmlException;
}
