/*
 * Handles the Link directive by passing the property name and the raw directive text to the
 * target's linkValue. Any target that is not a ReactiveObject raises XmlException.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.xml.XmlException;

public class LinkConverter implements ConvertSetter {

  static public final String DIRECTIVE_NAME = "Link";

  @Override
  public void convertAndSet(Object target, final PropertyInfo propertyInfo, String directiveForm) throws XmlException {
    if (target instanceof ReactiveObject) {
      ((ReactiveObject) target).linkValue(propertyInfo.getPropertyName(), directiveForm);
    } else {
      throw new XmlException("$Link directive can only be used on ReactiveModel");
    }
  }

}
