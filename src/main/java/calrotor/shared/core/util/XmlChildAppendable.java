/*
 * Lets a type accept child elements of type T when XML is assembled.
 */
package calrotor.shared.core.util;

public interface XmlChildAppendable<T> {
    void appendXmlChild(T element);
}
