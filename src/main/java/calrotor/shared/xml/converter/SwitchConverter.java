/*
 * Evaluates a Switch directive, which maps the string form of one property in a reactive object's
 * binding context to an output string through When clauses and an Else fallback. Each
 * convertAndSet call parses the text into a fresh SwitchConverterInstance. The update action then
 * reads that instance's case chain, clause list and default on every change. The instance
 * registers a binder that sets the chosen string on bind and whenever the case property changes.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.core.functional.Action;
import calrotor.shared.core.functional.Tuple2;
import calrotor.shared.core.reactive.reactiveobject.BindingContextBinder;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.xml.XmlException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Syntax:
 *
 * Case(Some.Property) When(Active){Active} When(NotActive){Not Active} Else{Unknown}
 *
 */
public class SwitchConverter implements ConvertSetter {

  static public final String DIRECTIVE_NAME = "Switch";

  static public final String WHEN_CLAUSE_STRING = "\\s*When\\s*\\((.*?)\\)\\s*\\{(.*?)\\}\\s*";

  static public final Pattern WHEN_CLAUSE_REGEX = Pattern.compile(WHEN_CLAUSE_STRING);

  /**
   * Used with matches(), so the pattern must cover the whole text or an XmlException follows.
   * Group 3 is the last repeated When clause, which makes the Else text group 4, the final group.
   */
  static public final Pattern SWITCH_REGEX = Pattern.compile(
    "\\s*Case\\s*\\((.+?)\\)\\s*" + // 1: "Case"-clause
      "((\\s*When\\s*\\(.*?\\)\\s*\\{.*?\\}\\s*)+)" + // 2: List of "When () {}"-clauses
      "Else\\s*\\{(.*?)\\}\\s*" // 4: "Else"-clause
  );

  @Override
  public void convertAndSet(Object target, PropertyInfo propertyInfo, String directiveForm) throws XmlException {
    // A fresh instance per call keeps each property's parsed clauses apart, since the closures
    // below hold on to its fields.
    new SwitchConverterInstance().convertAndSet(target, propertyInfo, directiveForm);
  }

  private class SwitchConverterInstance {

    private String[] casePropertyChain = null;
    private List<Tuple2<String, String>> whenClauses = new ArrayList<Tuple2<String, String>>();
    private String defaultValue = null;

    public void convertAndSet(Object target, final PropertyInfo propertyInfo, String directiveForm) throws XmlException {
      if (!(target instanceof ReactiveObject)) {
        throw new XmlException("$Switch directive can only be applied to ReactiveObject");
      }
      final ReactiveObject typedTarget = (ReactiveObject) target;

      Matcher matcher = SWITCH_REGEX.matcher(directiveForm);
      Set<String[]> propertyNameChains = new HashSet<String[]>();
      if (matcher.matches()) {
        // Only the case path is watched; the When and Else texts are constants, not paths.
        casePropertyChain = matcher.group(1).split("\\.");
        propertyNameChains.add(casePropertyChain);
        String whenClauseList = matcher.group(2);
        // Group 2 holds all the When clauses as one string, so they are scanned again one at a
        // time, in order.
        Matcher whenMatcher = WHEN_CLAUSE_REGEX.matcher(whenClauseList);
        while (whenMatcher.find()) {
          whenClauses.add(new Tuple2<String, String>(whenMatcher.group(1), whenMatcher.group(2)));
        }
        // groupCount() is 4 here, which selects the Else text.
        defaultValue = matcher.group(matcher.groupCount());
      } else {
        throw new XmlException("$Switch directive has illegal syntax: " + directiveForm);
      }

      final Action updateValue = new Action() {
        @Override
        public void invoke() {
          Object bindingContext = typedTarget.getBindingContext();
          // The chosen string goes through setOrConvertValue, so it can be matched to the
          // property's type.
          DynamicUtil.setOrConvertValue(propertyInfo, target, evaluateSwitch(bindingContext));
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

    private String evaluateSwitch(Object bindingContext) {
      // A null binding context skips every clause and yields the Else value.
      if (bindingContext != null) {
        Object propertyValue = DynamicUtil.getPropertyChain(bindingContext, casePropertyChain);
        String valString;
        if (propertyValue == null) {
          // A null property compares as the empty string, so a When(){...} clause catches it.
          valString = "";
        } else {
          valString = propertyValue.toString();
        }
        int i = 0;
        int len = whenClauses.size();
        Tuple2<String, String> whenClause;
        // The first clause whose text equals the value exactly, case and spaces included, wins.
        // With the class example, NotActive gives "Not Active" and any unmatched value gives
        // "Unknown".
        while (i < len) {
          whenClause = whenClauses.get(i);
          if (valString.equals(whenClause.getItem1())) {
            return whenClause.getItem2();
          }
          i++;
        }
      }
      return defaultValue;
    }

  }

}
