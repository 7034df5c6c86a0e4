/*
 * One rewriting pass over an XmlElement tree, with a TemplateProvider for lookups.
 */
package calrotor.shared.xml;

public interface XmlTransformer {
    XmlElement runTransformer(XmlElement element, TemplateProvider provider) throws XmlException;
}
