/*
 * Handles the Bind directive: convertAndSet hands the target property name and the raw dotted path
 * to ReactiveObject.bind, and rejects any other target. The ConvertMultiMember methods let a Multi
 * directive read the path's current value and subscribe to it.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.xml.XmlException;

import java.util.HashSet;
import java.util.Set;

public class BindConverter implements ConvertSetter, ConvertMultiMember {

  static public final String DIRECTIVE_NAME = "Bind";

  @Override
  public void convertAndSet(Object target, final PropertyInfo propertyInfo, String directiveForm) throws XmlException {
    if (target instanceof ReactiveObject) {
      ((ReactiveObject) target).bind(propertyInfo.getPropertyName(), directiveForm);
    } else {
      throw new XmlException("$Bind directive can only be used on ReactiveModel");
    }
  }

  @Override
  public String getConvertedValue(ReactiveObject target, String directive) {
    // A path such as Item.price splits into {"Item", "price"}, which is walked from the binding
    // context. A null end value yields null, which Multi treats as not ready.
    String[] chain = directive.split("\\.");
    Object propertyValue = DynamicUtil.getPropertyChain(target.getBindingContext(), chain);
    return (propertyValue != null ? propertyValue.toString() : null);
  }

  @Override
  public Set<String[]> getPropertyNameChains(String directive) {
    Set<String[]> propertyNameChains = new HashSet<String[]>(1);
    // The whole directive is a single chain, so the returned set always holds exactly one entry.
    propertyNameChains.add(directive.split("\\."));
    return propertyNameChains;
  }


}
