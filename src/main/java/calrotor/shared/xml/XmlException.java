package calrotor.shared.xml;

/**
 * Checked failure of XML parsing, loading or value conversion.
 */
public class XmlException extends Exception {

    public XmlException(String message) {
        super(message);
    }

    public XmlException(String message, Throwable cause) {
        super(message, cause);
    }
}
