/*
 * Evaluates arithmetic directives with the exp4j library. Dotted names are read from a reactive
 * object's binding context, and three screen values plus max, min and align are predefined.
 * convertAndSet parses the directive once to find the property chains it reads. It then registers
 * a binder that recomputes and sets the value when bound and on every change along those chains.
 * parseCalcReactive does the work for all three entry points: it resolves each variable, builds
 * the expression and casts the result to the requested type.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.CalroTor;
import calrotor.shared.core.functional.Action;
import calrotor.shared.core.reactive.reactiveobject.BindingContextBinder;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.Pair;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.ReflectorException;
import calrotor.shared.xml.XmlException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;

@SuppressWarnings("Duplicates")
public class CalcConverter implements ConvertSetter, Converter, ConvertMultiMember {

  static public final String DIRECTIVE_NAME = "Calc";

  /**
   * Matches identifiers that may start with $ and may have dotted segments, but only when they are
   * not followed by a letter, digit or opening parenthesis, so a function name is skipped. In
   * max(Item.width, ScreenWidth) it finds Item.width and ScreenWidth but not max.
   */
  static final public Pattern CALC_REGEX = Pattern.compile("(\\$?[A-Za-z_]([A-Za-z_0-9])*(\\.\\$?[A-Za-z_]([A-Za-z_0-9])*)*)(?=([^A-Za-z0-9\\(]|$))");

  /**
   * Names whose values come from the screen rather than the binding context. These must stay in
   * step with the pairs built in getDefaultCalcVariables.
   */
  private final static List<String> sDefaultCalcVariableNames = new ArrayList<String>();

  // Populate the Default Variables
  static {
    sDefaultCalcVariableNames.add("ScreenHeight");
    sDefaultCalcVariableNames.add("ScreenWidth");
    sDefaultCalcVariableNames.add("DevicePixel");
  }

  private static List<String> getDefaultCalcVariableNames(){
    return sDefaultCalcVariableNames;
  }


  /**
   * Built fresh for each evaluation, so screen size and density are read at the time of the call.
   * DevicePixel is the inverse of density, e.g. 0.5 at density 2.
   */
  private static List<Pair<String, Float>> getDefaultCalcVariables() {
    List<Pair<String, Float>> variablePairs = new ArrayList<Pair<String, Float>>();

    variablePairs.add(new Pair<String, Float>("ScreenHeight", (CalroTor.getScreenHeight())));
    variablePairs.add(new Pair<String, Float>("ScreenWidth", (CalroTor.getScreenWidth())));
    variablePairs.add(new Pair<String, Float>("DevicePixel", (1/CalroTor.getDensity())));

    return variablePairs;
  }

  private final static List<Function> sDefaultFunctions = new ArrayList<Function>();

  // Default Functions
  static {
    sDefaultFunctions.add( new Function("max", 2) {
      @Override
      public double apply(double... args) {
        return Math.max(args[0], args[1]);
      }
    } );

    sDefaultFunctions.add( new Function("min", 2) {
      @Override
      public double apply(double... args) {
        return Math.min(args[0], args[1]);
      }
    } );

    // Snaps a value down to a whole number of device pixels: at density 2, align(3.3) gives
    // (int)6.6 = 6, then 6 / 2 = 3.0. A density of 0 returns the argument unchanged instead of
    // dividing by zero.
    sDefaultFunctions.add( new Function("align", 1) {
      @Override
      public double apply(double... args) {
        return (CalroTor.getDensity() == 0) ? args[0] : ((int) (args[0] * CalroTor.getDensity()))/CalroTor.getDensity();
      }
    } );
  }

  private static List<Function> getDefaultFunctions()
  {
    return sDefaultFunctions;
  }


  @Override
  public void convertAndSet(Object target, final PropertyInfo propertyInfo, final String directiveForm) throws XmlException {
    if (!(target instanceof ReactiveObject)) {
      throw new XmlException("$Calc directive can only be applied to ReactiveObject");
    }
    final ReactiveObject typedTarget = (ReactiveObject) target;
    // Computed once from the directive text; the same chains are used both for subscribing and for
    // unsubscribing.
    final Set<String[]> propertyNameChains =  getPropertyNameChains(directiveForm);

    // Reads the binding context at call time, so it follows whichever context is current. A null
    // result, meaning some variable was null, leaves the property as it was. Parse or set failures
    // are logged and rethrown unchecked.
    final Action updateValue = new Action() {
      @Override
      public void invoke() {
        Object bindingContext = typedTarget.getBindingContext();
        try {
          Object calcValue = parseCalcReactive(directiveForm, bindingContext, propertyInfo.getSetterType());
          if (calcValue != null) {
            propertyInfo.setValue(target, calcValue);
          }
        } catch (XmlException | ReflectorException e) {
          Logger.logException(e);
          throw new RuntimeException(e);
        }
      }
    };

    // Sets the value immediately on bind, then subscribes to each chain. unbind passes the same
    // updateValue instance, which lets the target match the subscriptions it must remove.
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

  private Object parseCalcReactive(String directiveForm, Object bindingContext, Class<?> type) throws XmlException {
    Matcher matcher = CALC_REGEX.matcher(directiveForm);

    Set<String> variables = new HashSet<String>(getDefaultCalcVariableNames());
    List<Pair<String, Float>> variablePairs = new ArrayList<Pair<String, Float>>(getDefaultCalcVariables());

    String propertyNameChainString;
    while (matcher.find()) {
      propertyNameChainString = matcher.group(1);
      // Default names are already in both lists, so only the other names are resolved from the
      // binding context.
      if (!getDefaultCalcVariableNames().contains(propertyNameChainString)) {   //Check if not a Default Variable
        variables.add(propertyNameChainString);

        String[] propertyNameChain = propertyNameChainString.split("\\.");
        Object propertyValue = DynamicUtil.getPropertyChain(bindingContext, propertyNameChain);
        // A single null variable abandons the whole evaluation and returns null.
        if (propertyValue == null) {
          return null;
        }
        // The value's text must parse as a float; otherwise Float.parseFloat throws
        // NumberFormatException.
        variablePairs.add(new Pair<String, Float>(propertyNameChainString, Float.parseFloat(propertyValue.toString())));
      }
    }

    //Add Default Functions here
    Expression expr = new ExpressionBuilder(directiveForm)
      .functions(getDefaultFunctions())
      .variables(variables).build();

    // setVariable returns the expression, so the result is reassigned on each pass.
    for (Pair<String, Float> variablePair: variablePairs) {
      expr = expr.setVariable(variablePair.getLeft(), variablePair.getRight());
    }

    Object retVal;
    // Numeric targets are cast from the double result, so int and long truncate toward zero: 7.9
    // becomes 7 and -7.9 becomes -7. A String target gets Double.toString, e.g. 12.0 rather than
    // 12.
    if (type.equals(int.class) || type.equals(Integer.class)) {
      retVal = (int) expr.evaluate();
    } else if (type.equals(long.class) || type.equals(Long.class)) {
      retVal = (long) expr.evaluate();
    } else if (type.equals(float.class) || type.equals(Float.class)) {
      retVal = (float) expr.evaluate();
    } else if (type.equals(double.class) || type.equals(Double.class)) {
      retVal = expr.evaluate();
    } else if (type.equals(String.class)) {
      retVal = Double.toString(expr.evaluate());
    } else {
      throw new XmlException("Cannot convert to type " + type + " via $CalcReactive directive");
    }

    return retVal;
  }


  @Override
  public Object convert(String directiveForm, Class<?> type) throws XmlException {
    // Evaluates without any binding context, for callers that have only text and a type.
    return parseCalcReactive(directiveForm, null, type);
  }

  @Override
  public String getConvertedValue(ReactiveObject target, String directive) {
    try {
      // Passing String.class makes parseCalcReactive return either a String or null, so the cast
      // holds.
      return (String) parseCalcReactive(directive, target.getBindingContext(), String.class);
    } catch (XmlException e) {
      Logger.logException(e);
      throw new RuntimeException(e);
    }
  }

  @Override
  public Set<String[]> getPropertyNameChains(String directive) {
    Matcher matcher = CALC_REGEX.matcher(directive);
    Set<String[]> propertyNameChains = new HashSet<String[]>();
    String propertyNameChainString;
    while (matcher.find()) {
      propertyNameChainString = matcher.group(1);
      // Skips the screen variables, which have no property chain to subscribe to.
      if (!getDefaultCalcVariableNames().contains(propertyNameChainString)) {   //Check if not a Default Variable
        propertyNameChains.add(propertyNameChainString.split("\\."));
      }
    }
    return propertyNameChains;
  }

}
