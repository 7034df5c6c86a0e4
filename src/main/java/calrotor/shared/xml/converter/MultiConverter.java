/*
 * Combines several comma-separated sub-values into one property value on a reactive object; each
 * sub-value is either literal text or an Interpolate, Calc or Bind directive. convertAndSet
 * gathers the property chains of every sub-directive. It then registers a binder whose update
 * action recomputes all sub-values and passes the resulting string array to XmlConverter.convert
 * for the setter's type. The static registry maps directive names to the members that evaluate
 * them and list their chains.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.core.functional.Action;
import calrotor.shared.core.reactive.reactiveobject.BindingContextBinder;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.ReflectorException;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class MultiConverter implements ConvertSetter {

  static public final String DIRECTIVE_NAME = "Multi";

  /**
   * Only names registered here are evaluated inside Multi; any other directive name is passed
   * through as literal text.
   */
  public static final Map<String, ConvertMultiMember> sConvertMultiMember = new HashMap<String, ConvertMultiMember>();

  static {
    registerConvertMultiMember(InterpolateConverter.DIRECTIVE_NAME, new InterpolateConverter());
    registerConvertMultiMember(CalcConverter.DIRECTIVE_NAME, new CalcConverter());
    registerConvertMultiMember(BindConverter.DIRECTIVE_NAME, new BindConverter());
  }

  private static void registerConvertMultiMember(String directive, ConvertMultiMember convertMultiMember) {
    sConvertMultiMember.put(directive, convertMultiMember);
  }

  @Override
  public void convertAndSet(Object target, final PropertyInfo propertyInfo, final String directiveForm) throws XmlException {
    if (!(target instanceof ReactiveObject)) {
      throw new XmlException("$Multi directive can only be applied to ReactiveModel");
    }
    final ReactiveObject typedTarget = (ReactiveObject) target;

    // Splits on every comma, so no sub-value can itself contain one; e.g. a Calc using max(a, b)
    // would be cut in two.
    final String[] subValues = directiveForm.split(",");

    Set<String[]> propertyNameChains = new HashSet<String[]>();
    Set<String[]> subPropertyNameChains;
    for (String subValue : subValues) {
      subPropertyNameChains = getSubPropertyNameChains(subValue);
      // Literal parts and unregistered directives return null and add no subscriptions.
      if (subPropertyNameChains != null) {
        propertyNameChains.addAll(subPropertyNameChains);
      }
    }

    final Action updateValue = new Action() {

      @Override
      public void invoke() {
        // Must be the same length as subValues, because XmlConverter.convert receives the whole
        // array.
        String[] newSubValues = new String[subValues.length];
        String newSubValue;
        for (int i = 0; i < subValues.length; i++) {
          newSubValue = getSubConvertedValue(typedTarget, subValues[i]);
          // If any part is null or empty, the update stops and the property keeps its previous
          // value, so a partly resolved context never writes a half-built value.
          if (newSubValue == null || newSubValue.equals("")) {
            return;
          } else {
            newSubValues[i] = newSubValue;
          }
        }

        try {
          // Conversion or setter failures are logged and rethrown unchecked.
          Object converted = XmlConverter.convert(newSubValues, propertyInfo.getSetterType());
          propertyInfo.setValue(target, converted);
        } catch (XmlException | ReflectorException e) {
          Logger.logException(e);
          throw new RuntimeException(e);
        }
      }

    };

    // Follows the same bind order as the single directives: compute once, then subscribe each
    // gathered chain with the same updateValue instance that unbind later removes.
    typedTarget.addBindingContextBinder(new BindingContextBinder() {

      @Override
      public void bindAndUpdate(Object bindingContext) {
        updateValue.invoke();
        for (String[] propertyNameChain : propertyNameChains) {
          typedTarget.subscribeToPropertyChain(bindingContext, propertyNameChain, updateValue);
        }
      }

      @Override
      public void unbind(Object bindingContext) {
        for (String[] propertyNameChain : propertyNameChains) {
          typedTarget.unsubscribeFromPropertyChain(bindingContext, propertyNameChain, updateValue);
        }
      }
    });

  }

  private String getSubConvertedValue(ReactiveObject typedTarget, String value) {
    String result = value;
    Matcher matcher = XmlConverter.DIRECTIVE_REGEX.matcher(value);
    // matches() requires the whole sub-value to be one directive; anything else is returned
    // unchanged as a literal.
    if (matcher.matches()) {
      String directiveName = matcher.group(1);
      String directiveContent = matcher.group(2);
      if (sConvertMultiMember.containsKey(directiveName)) {
        result = sConvertMultiMember.get(directiveName).getConvertedValue(typedTarget, directiveContent);
      }
    }
    return result;
  }

  private Set<String[]> getSubPropertyNameChains(String value) {
    Matcher matcher = XmlConverter.DIRECTIVE_REGEX.matcher(value);
    if (matcher.matches()) {
      String directiveName = matcher.group(1);
      String directiveContent = matcher.group(2);
      if (sConvertMultiMember.containsKey(directiveName)) {
        return sConvertMultiMember.get(directiveName).getPropertyNameChains(directiveContent);
      }
    }
    // Null, rather than an empty set, marks a part that has nothing to subscribe to.
    return null;
  }

}
