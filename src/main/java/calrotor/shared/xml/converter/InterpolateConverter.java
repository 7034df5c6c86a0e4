/*
 * Fills ${path} placeholders in a template string with values read from a reactive object's
 * binding context, and keeps the target property up to date. convertAndSet extracts the
 * placeholder paths once. It then registers a binder that writes the filled string on bind and
 * again whenever any of those paths changes; unbind removes the same subscriptions. The
 * ConvertMultiMember methods expose the same filling and path extraction to the Multi directive.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.core.functional.Action;
import calrotor.shared.core.reactive.reactiveobject.BindingContextBinder;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.ReflectorException;
import calrotor.shared.xml.XmlException;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InterpolateConverter implements ConvertSetter, ConvertMultiMember {

  static public final String DIRECTIVE_NAME = "Interpolate";

  /**
   * Group 1 is the path inside the braces, which may have a $ on its first segment; e.g.
   * ${Cart.count} yields Cart.count.
   */
  static final public Pattern INTERP_REGEX = Pattern.compile("\\$\\{(\\$?\\w+(\\.\\w+)*)\\}");

  @Override
  public void convertAndSet(Object target, final PropertyInfo propertyInfo, final String directiveForm) throws XmlException {
    if (!(target instanceof ReactiveObject)) {
      throw new XmlException("$Interpolate directive can only be applied to ReactiveModel");
    }
    final ReactiveObject typedTarget = (ReactiveObject) target;
    final Set<String[]> propertyNameChains = getPropertyNameChains(directiveForm);

    final Action updateValue = new Action() {
      @Override
      public void invoke() {
        Object bindingContext = typedTarget.getBindingContext();
        try {
          // The filled string is set as it is, with no type conversion. Reflection failures are
          // logged and rethrown unchecked.
          propertyInfo.setValue(target, interpolate(directiveForm, bindingContext));
        } catch (ReflectorException e) {
          Logger.logException(e);
          throw new RuntimeException(e);
        }
      }
    };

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

  private String interpolate(String value, Object bindingContext) {
    Matcher matcher = INTERP_REGEX.matcher(value);
    // Builds the result in order: the text before each match, then the value, then the remaining
    // tail. With Cart.count = 3, "Items: ${Cart.count}" becomes "Items: 3".
    StringBuffer sb = new StringBuffer();
    while (matcher.find()) {
      String[] propertyNameChain = matcher.group(1).split("\\.");
      Object propertyValue = DynamicUtil.getPropertyChain(bindingContext, propertyNameChain);
      if (propertyValue == null) {
        // Any unresolved placeholder empties the whole result, not only its own spot; Multi treats
        // that empty string as not ready.
        return "";
      }
      // quoteReplacement stops a $ or backslash in the value from being read as a group reference.
      matcher.appendReplacement(sb, Matcher.quoteReplacement(propertyValue.toString()));
    }
    matcher.appendTail(sb);
    return sb.toString();
  }

  @Override
  public String getConvertedValue(ReactiveObject typedTarget, String directive) {
    return interpolate(directive, typedTarget.getBindingContext());
  }

  @Override
  public Set<String[]> getPropertyNameChains(String directive) {
    Matcher matcher = INTERP_REGEX.matcher(directive);
    Set<String[]> propertyNameChains = new HashSet<String[]>();
    String[] chain;
    while (matcher.find()) {
      // A template with no placeholders gives an empty set, so nothing is subscribed.
      chain = matcher.group(1).split("\\.");
      propertyNameChains.add(chain);
    }
    return propertyNameChains;
  }

}
