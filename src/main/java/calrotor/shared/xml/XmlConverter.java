/*
 * Turns attribute strings from XML into typed values and can write them onto properties. convert
 * tries each approach in turn: the null default for the type, a registered $Name(content)
 * directive converter, the raw string for Object or Null, built-in parsing of strings, numbers and
 * booleans, the type's public static final constants, constants registered in XmlConstantResolver,
 * and finally a comma-split argument list matched against a one-dimensional array, a public
 * constructor or a public static factory. convertAndSet puts a directive-setter step ahead of all
 * this and wraps failures from the setter itself. The registries and the constant cache are static
 * maps shared by every caller. Array elements and constructor or factory arguments recurse back
 * into convert.
 */
package calrotor.shared.xml;

import calrotor.shared.core.util.Null;
import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.core.util.ReflectorException;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.xml.converter.ConvertSetter;
import calrotor.shared.xml.converter.Converter;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XmlConverter {
    /**
     * Matches the whole value, ignoring outer whitespace: "  $Res(title) " gives the name "Res"
     * and the content "title". The content group is greedy, so "$A(b)(c)" gives the content
     * "b)(c".
     */
    public static final Pattern DIRECTIVE_REGEX = Pattern.compile("^\\s*\\$(\\w+)\\((.*)\\)\\s*$");// e.g. $Name(content)
    /**
     * Maps a directive name to a setter that converts and assigns the value itself; only
     * convertAndSet consults this map.
     */
    private static Map<String, ConvertSetter> sConvertSetterMap = new HashMap<String, ConvertSetter>();
    /**
     * Maps a directive name to a converter that returns a value; convert consults it, including
     * when convertAndSet falls back to convert.
     */
    private static Map<String, Converter> sConverterMap = new HashMap<>();

    /**
     * Gate for tryConvertBasicType: any type outside this set skips the per-type parsing entirely.
     */
    private static Set<Class<?>> sBasicTypes = new HashSet<Class<?>>();
    static {
        sBasicTypes.add(String.class);
        sBasicTypes.add(int.class);
        sBasicTypes.add(Integer.class);
        sBasicTypes.add(long.class);
        sBasicTypes.add(Long.class);
        sBasicTypes.add(boolean.class);
        sBasicTypes.add(Boolean.class);
        sBasicTypes.add(float.class);
        sBasicTypes.add(Float.class);
        sBasicTypes.add(double.class);
        sBasicTypes.add(Double.class);
    }

    /**
     * Registering the same directive name again replaces the earlier setter, and the same holds
     * for registerConverter.
     */
    public static void registerConvertSetter(final String directive, final ConvertSetter convertSetter) {
        sConvertSetterMap.put(directive, convertSetter);
    }

    public static void registerConverter(final String directive, final Converter converter) {
        sConverterMap.put(directive, converter);
    }

    /**
     * Cheap pre-check before running the regex: true only when the first non-whitespace character
     * is '$'. Null and blank strings give false.
     */
    private static boolean isDirectiveLike(final String value) {
        boolean isDirective = false;
        if(value != null) {
            String trimmed = value.trim();
            if(trimmed.length() > 0) {
                if(trimmed.charAt(0) == '$') {
                    isDirective = true;
                }
            }
        }

        return isDirective;
    }

    public static void convertAndSet(final Object target, final PropertyInfo propertyInfo, final String value) throws XmlException {
        final Class<?> type = propertyInfo.getSetterType();
        // "Fast" check: If the value contains a Xml directive pattern
        if(isDirectiveLike(value)) {
            // A directive-like value with no registered setter, or one the regex rejects, falls
            // through to convert, which may still apply a Converter of that name. For example,
            // "$5" set on a String property lacks the parentheses, so it ends up as the literal
            // "$5".
            if(tryConvertAndSetViaDirective(target, propertyInfo, value)) {
                return;
            }
        }
        // A null value yields getNullValue's default for the type, so an int property receives 0
        // instead of failing.
        final Object converted = convert(value, type);
        try {
            propertyInfo.setValue(target, converted);
        } catch (ReflectorException e) {
            // Only reflection failures are wrapped here; an XmlException from convert propagates
            // unchanged.
            throw new XmlException("Error while setting value on property " + propertyInfo.getPropertyName() + " of " + target + ": " + e.toString(), e);
        }
    }

    private static boolean tryConvertAndSetViaDirective(final Object target, final PropertyInfo propertyInfo, final String value) throws XmlException {
        final Matcher matcher = DIRECTIVE_REGEX.matcher(value);
        if(matcher.matches()) {
            final String directiveName = matcher.group(1);
            final String directiveContent = matcher.group(2);
            if(sConvertSetterMap.containsKey(directiveName)) {
                ConvertSetter convertSetter = sConvertSetterMap.get(directiveName);
                // The setter receives only the text between the parentheses and does its own
                // assignment, so no value comes back.
                convertSetter.convertAndSet(target, propertyInfo, directiveContent);
                return true;
            }
        }
        return false;
    }

    /**
     * Same matching as tryConvertAndSetViaDirective, but the converter's return value goes into
     * result[0]. The requested type is passed along, so one converter can serve several types.
     */
    private static boolean tryConvertViaDirective(final String value, final Class<?> type, final Object[] result) throws XmlException {
        final Matcher matcher = DIRECTIVE_REGEX.matcher(value);
        if(matcher.matches()) {
            final String directiveName = matcher.group(1);
            final String directiveContent = matcher.group(2);
            if(sConverterMap.containsKey(directiveName)) {
                Converter converter = sConverterMap.get(directiveName);
                result[0] = converter.convert(directiveContent, type);
                return true;
            }
        }
        return false;
    }

    // TODO: Optimize this (use fast switch provided through string)
    public static Object getNullValue(final Class<?> type) {
        // Covers both primitive and boxed numbers and booleans, so a null value for an Integer
        // becomes 0 rather than null. Every other type gets null.
        if(int.class.equals(type) || Integer.class.equals(type)) {
            return 0;
        } else if(long.class.equals(type) || Long.class.equals(type)) {
            return 0L;
        } else if(float.class.equals(type) || Float.class.equals(type)) {
            return 0f;
        } else if(double.class.equals(type) || Double.class.equals(type)) {
            return 0d;
        }
        else if(boolean.class.equals(type) || Boolean.class.equals(type)) {
            return false;
        }

        return null;
    }

    /**
     * Each try step signals success by returning true, leaving its value in the shared one-slot
     * result array. The first success wins, and later steps are not tried.
     */
    public static Object convert(final String value, final Class<?> type) throws XmlException {
        Object converted;
        if(value == null) {
            converted = getNullValue(type);
        } else {
            final Object[] result = new Object[1];
            // "Fast" check: If the value contains a Xml directive pattern
            if(isDirectiveLike(value)) {
                // A directive's result is returned as is, without checking it against type.
                if (tryConvertViaDirective(value, type, result)) {
                    converted = result[0];
                    return converted;//TODO: Clean this up
                }
            }

            // Object and Null targets take the raw string, so no parsing is attempted for them.
            if(Object.class.equals(type) || Null.class.equals(type)) {
                converted = value;
            } else if(tryConvertBasicType(value, type, result)) {
                converted = result[0];
            } else if(tryConvertStaticConstant(value, type, result)) {
                converted = result[0];
            } else if(tryConvertCustomConstant(value, type, result)) {
                converted = result[0];
            } else {
                // Reached only when the whole string failed as a single value. A value without
                // commas still gives one argument, so "5" can match a one-parameter constructor,
                // while "1, 2" becomes {"1", "2"} after trimming.
                String[] valueAsArgs = value.split(",");
                for(int i=0;i< valueAsArgs.length;i++) {//TODO: Responsibility of single converters?
                    valueAsArgs[i] = valueAsArgs[i].trim();
                }
                if(tryConvertArray(valueAsArgs, type, result)) {
                    converted = result[0];
                } else if(tryConvertConstructorArgs(valueAsArgs, type, result)) {
                    converted = result[0];
                } else if(tryConvertStaticConstructorArgs(valueAsArgs, type, result)) {
                    converted = result[0];
                } else {
                    // Thrown only after every strategy has declined. Array and constructor
                    // matching catch it to move on to their next candidate.
                    throw new XmlException("Cannot convert value " + value + " to type " + type.toString());
                }
            }
        }

        return converted;
    }

    /**
     * For values already split into arguments: skips directives, basic types and constants and
     * goes straight to array, constructor and static factory matching.
     */
    public static Object convert(final String[] valueAsArgs, final Class<?> type) throws XmlException {
        Object converted;
        final Object[] result = new Object[1];
        if(tryConvertArray(valueAsArgs, type, result)) {
            converted = result[0];
        } else if(tryConvertConstructorArgs(valueAsArgs, type, result)) {
            converted = result[0];
        } else if(tryConvertStaticConstructorArgs(valueAsArgs, type, result)) {
            converted = result[0];
        } else {
            throw new XmlException("Cannot convert value list " + Arrays.toString(valueAsArgs) + " to type " + type.toString());
        }

        return converted;
    }

    /**
     * Scale factors indexed by the number of digits after the point. With at most 8 characters,
     * that count never exceeds 7, which stays inside the table.
     */
    private static final float[] DECIMAL_MULTIPLIERS = new float[] {
            1.0f, 0.1f, 0.01f, 0.001f, 0.0001f, 0.00001f, 0.000001f, 0.0000001f, 0.00000001f
    };

    // Parses short plain decimals by hand; longer strings go to Float.parseFloat()
    private static float simpleParseFloat(final String value) {
        float result;
        final int len = value.length();
        // Strings of 1 to 8 characters accept only an optional sign, digits and one point, with
        // at least one digit. Forms like "1e5" therefore fail here, while longer strings, and the
        // empty string, get the full Float.parseFloat syntax.
        if (len > 8 || len == 0) {
            result = Float.parseFloat(value);
        } else {
            // A leading '-' or '+' is consumed, so cur then points at the first digit or point.
            char curChar = value.charAt(0);
            int cur = 0;
            boolean negative = false;
            if(curChar == '-') {
                cur = 1;
                negative = true;
            } else if(curChar == '+') {
                cur = 1;
            }

            result = 0;
            int decimalIndex = -1;
            boolean hasDigit = false;
            while(cur < len) {
                curChar = value.charAt(cur);
                if('0' <= curChar && curChar <= '9') {
                    // Digits accumulate as a whole number regardless of where the point is; the
                    // point's position is applied once after the loop.
                    result = 10 * result + (curChar - '0');
                    hasDigit = true;
                } else if(curChar == '.') {
                    // A second point makes the string invalid, as in "1.2.3".
                    if(decimalIndex != -1) {
                        throw new NumberFormatException("For input string: " + value);
                    }
                    decimalIndex = cur;
                } else {
                    throw new NumberFormatException("For input string: " + value);
                }

                cur++;
            }
            // A lone sign or point, such as "-" or ".", is not a number.
            if (!hasDigit) {
                throw new NumberFormatException("For input string: " + value);
            }

            // Worked example: "-12.5" has len 5 and accumulates 125 with the point at index 3. It
            // is scaled by DECIMAL_MULTIPLIERS[5 - 1 - 3], which is 0.1, giving 12.5, then negated
            // to -12.5. For "7.", the index is 0, so the value stays 7.
            if (decimalIndex >= 0) {
                result = result * DECIMAL_MULTIPLIERS[len - 1 - decimalIndex];
            }
            if (negative) {
                result = -result;
            }
        }

        return result;
    }

    /**
     * Returns false and leaves result untouched for any type outside sBasicTypes, or for text the
     * type cannot parse. convert then goes on to constants and constructors.
     */
    private static boolean tryConvertBasicType(final String value, final Class<?> type, final Object[] result) {
        boolean converted = false;
        if(sBasicTypes.contains(type)) {
            if(String.class.equals(type)) {
                result[0] = value;
                converted = true;
            } else if(int.class.equals(type) || Integer.class.equals(type)) {
                try {
                    result[0] = Integer.parseInt(value, 10);
                    converted = true;
                } catch (NumberFormatException e) {
                    // Fallback: try double
                    // TODO: Allow configurable (or allow always?)
                    try {
                        // Text that parses only as a double is truncated toward zero: "2.7" gives
                        // 2, "-2.7" gives -2 and "1e3" gives 1000. The cast clamps values beyond
                        // the int range to its limits.
                        result[0] = (int) Double.parseDouble(value);//truncate
                        converted = true;
                    } catch(NumberFormatException e2) {
                        // Go on
                    }
                }
            } else if(long.class.equals(type) || Long.class.equals(type)) {
                try {
                    result[0] = Long.parseLong(value, 10);
                    converted = true;
                } catch (NumberFormatException e) {
                    // Fallback: try double
                    // TODO: Allow configurable (or allow always?)
                    try {
                        // Same truncation as for int, so "3.9" gives 3L.
                        result[0] = (long) Double.parseDouble(value);
                        converted = true;
                    } catch(NumberFormatException e2) {
                        // Go on
                    }
                }
            } else if(boolean.class.equals(type) || Boolean.class.equals(type)) {
                // Only the exact lowercase words match; "True" or "1" fall through to the later
                // steps of convert.
                if("true".equals(value)) {
                    result[0] = true;
                    converted = true;
                } else if("false".equals(value)) {
                    result[0] = false;
                    converted = true;
                }
            } else if(float.class.equals(type) || Float.class.equals(type)) {
                try {
                    // Short strings use the hand parser above. A failure only leaves the value
                    // unconverted, and convert moves on.
                    result[0] = simpleParseFloat(value);
                    converted = true;
                } catch (NumberFormatException e) { }
            } else if(double.class.equals(type) || Double.class.equals(type)) {
                try {
                    // Accepts the full Double.parseDouble syntax, including exponents.
                    result[0] = Double.parseDouble(value);
                    converted = true;
                } catch (NumberFormatException e) {
                }
            }
        }

        return converted;
    }

    private static boolean tryConvertArray(final String[] valueAsArgs, final Class<?> type, final Object[] result) {
        boolean converted = false;
        if(type.isArray()) {
            // Counts the leading '[' characters in the JVM class name: int[] is "[I", giving 1,
            // while int[][] is "[[I", giving 2, which is skipped.
            int dimension = type.getName().lastIndexOf('[')+1;
            if(dimension == 1) { // We only support one dimensional arrays
                // The array length equals the argument count. Each element is converted
                // recursively against the component type, so elements may themselves be constants
                // or directives.
                Object arr = Array.newInstance(type.getComponentType(), valueAsArgs.length);
                for(int i=0;i< valueAsArgs.length;i++) {
                    try {
                        Object itemValue = convert(valueAsArgs[i], type.getComponentType());
                        Array.set(arr, i, itemValue);
                    } catch (XmlException e) {
                        // One unconvertible element abandons the whole array and reports false.
                        return converted;
                    }
                }
                result[0] = arr;
                converted = true;
            }
        }

        return converted;
    }

    /**
     * Per-type map from constant name to value, filled lazily on first use and never cleared.
     */
    private static Map<Class<?>, Map<String, Object>> sStaticConstantsCache = new HashMap<>();

    private static Map<String, Object> getStaticConstants(final Class<?> type) {
        Map<String, Object> staticConstants;
        if(sStaticConstantsCache.containsKey(type)) {
            staticConstants = sStaticConstantsCache.get(type);
        } else {
            staticConstants = new HashMap<String, Object>();
            // getFields returns public fields, including inherited ones; the modifier check then
            // keeps only static final ones.
            final Field[] fields = type.getFields();
            for(final Field field : fields) {
                final int modifiers = field.getModifiers();
                if(Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers)) {
                    // Only fields whose declared type is exactly the type being converted count,
                    // such as enum constants or instances a class exposes of itself. A static
                    // final int on that class is ignored.
                    if(field.getType().equals(type)) {
                        try {
                            // Keyed by the StringUtil.toPascalCase form of the field name, so XML
                            // text must use that form to match.
                            staticConstants.put(StringUtil.toPascalCase(field.getName()), field.get(null));
                        } catch (IllegalAccessException e) {
                            // A failure to read the field aborts conversion with an unchecked
                            // exception rather than a false result.
                            throw new RuntimeException("Error while trying to get value from static final field for field " + field.getName() + " on type " + type.toString() + ":" + e.toString(), e);
                        }
                    }
                }
            }

            // Empty maps are cached as well, so a type without constants is scanned only once.
            sStaticConstantsCache.put(type, staticConstants);
        }

        return staticConstants;
    }

    private static boolean tryConvertStaticConstant(final String value, final Class<?> type, final Object[] result) {
        boolean found = false;
        final Map<String, Object> staticConstants = getStaticConstants(type);
        if(staticConstants.containsKey(value)) {
            result[0] = staticConstants.get(value);
            found = true;
        }

        return found;
    }

    private static boolean tryConvertCustomConstant(final String value, final Class<?> type, final Object[] result) {
        // Looks up the registry filled through XmlConstantResolver.register, keyed by the
        // requested type and the raw value.
        return XmlConstantResolver.tryResolve(type, value, result);
    }

    private static boolean tryConvertConstructorArgs(final String[] valueAsArgs, final Class<?> type, final Object[] result) {
        boolean found = false;
        try {
            // Candidates are tried in the order Reflector returns them. The first constructor
            // whose parameter count matches and whose arguments all convert is used.
            for(final Constructor<?> constructor : Reflector.getConstructors(type)) {
                final Class<?>[] paramInfos = constructor.getParameterTypes();
                if(paramInfos.length == valueAsArgs.length) {
                    final Object[] args = new Object[valueAsArgs.length];
                    boolean argsConverted = true;
                    for (int i = 0; i < paramInfos.length; i++) {
                        try {
                            // Each argument is converted recursively to its parameter type. One
                            // failure moves on to the next constructor instead of failing the
                            // whole conversion.
                            args[i] = convert(valueAsArgs[i], paramInfos[i]);
                        } catch (XmlException e) {
                            argsConverted = false;
                            break;
                        }
                    }
                    if (argsConverted) {
                        result[0] = constructor.newInstance(args);
                        found = true;
                        break;
                    }
                }
            }
        } catch(InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // A constructor that throws ends the search with an unchecked exception instead of
            // trying another candidate.
            throw new RuntimeException("Error while trying to instantiate object from constructor for valueAsArgs " + Arrays.toString(valueAsArgs) + " of type " + type.toString() + ": " + e.toString(), e);
        }

        return found;
    }

    private static boolean tryConvertStaticConstructorArgs(final String[] valueAsArgs, final Class<?> type, final Object[] result) {
        boolean found = false;
        try {
            for(final Method method : Reflector.getMethods(type)) {
                final int modifiers = method.getModifiers();
                if(Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)) {
                    // A factory must be public and static and return exactly the target type; a
                    // method returning a subtype or supertype is skipped.
                    if(method.getReturnType().equals(type)) {
                        final Class<?>[] paramInfos = method.getParameterTypes();
                        if(paramInfos.length == valueAsArgs.length) {
                            final Object[] args = new Object[valueAsArgs.length];
                            boolean argsConverted = true;
                            for (int i = 0; i < paramInfos.length; i++) {
                                try {
                                    args[i] = convert(valueAsArgs[i], paramInfos[i]);
                                } catch (XmlException e) {
                                    argsConverted = false;
                                    break;
                                }
                            }
                            if (argsConverted) {
                                // Invoked with a null receiver because the method is static.
                                result[0] = method.invoke(null, args);
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch(IllegalAccessException | InvocationTargetException e) {
            // As with constructors, a throwing factory aborts with RuntimeException rather than
            // falling through to the final XmlException.
            throw new RuntimeException("Error while trying to instantiate object from static method for valueAsArgs " + Arrays.toString(valueAsArgs) + " of type " + type.toString() + ": " + e.toString(), e);
        }

        return found;
    }
}
