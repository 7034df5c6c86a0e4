/*
 * Resolves Config directives by walking a dotted key through the application's config object using
 * DynamicUtil.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.CalroTor;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.xml.XmlException;

/**
 * Reads a dot-separated key from CalroTor.getConfig() once. Nothing subscribes, so later config
 * changes never reach the target.
 */
public class ConfigConverter implements Converter, ConvertSetter {

  static public final String DIRECTIVE_NAME = "Config";

  @Override
  public Object convert(String configKey, Class<?> type) throws XmlException {
    String[] propertyChain = configKey.split("\\.");
    // The type argument is not used. The raw config value, or whatever getPropertyChain gives for
    // a missing key, is returned unconverted.
    return DynamicUtil.getPropertyChain(CalroTor.getConfig(), propertyChain);
  }

  @Override
  public void convertAndSet(Object targetObject, PropertyInfo propertyInfo, String directiveForm) throws XmlException {
    String[] propertyChain = directiveForm.split("\\.");
    Object configValue = DynamicUtil.getPropertyChain(CalroTor.getConfig(), propertyChain);
    // Unlike convert, this passes the value to setOrConvertValue so it can be matched to the
    // property's type.
    DynamicUtil.setOrConvertValue(propertyInfo, targetObject, configValue);
  }

}
