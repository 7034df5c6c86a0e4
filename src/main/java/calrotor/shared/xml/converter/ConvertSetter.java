/*
 * Contract for directives that turn text into a value and write it straight into a target
 * property.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.xml.XmlException;

public interface ConvertSetter {

  void convertAndSet(Object targetObject, PropertyInfo propertyInfo, String directiveForm) throws XmlException;

}
