/*
 * Contract for directives that turn text into a value of a requested type.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.xml.XmlException;

public interface Converter {

  Object convert(String directiveForm, Class<?> type) throws XmlException;

}
