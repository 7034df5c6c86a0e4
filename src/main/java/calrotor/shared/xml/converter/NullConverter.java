/*
 * Resolves the Null directive to a null value, whatever the text or requested type.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.xml.XmlException;

public class NullConverter implements Converter {

  static public final String DIRECTIVE_NAME = "Null";

  @Override
  public Object convert(String directiveForm, Class<?> type) throws XmlException {
    return null;
  }

}
