/*
 * Answers reflection queries about classes and keeps every answer in static concurrent maps, keyed
 * by class or by class, name and modifier masks. Raw method arrays come from walking a class and
 * its superclasses. Those arrays are grouped by name, and the grouped map feeds bean-style
 * property discovery (get/is/set) and listener-event discovery (addXListener/removeXListener
 * pairs). Filtered lookups select methods by name and modifier bits, and the compatible-member
 * searches match argument types, letting int, float, long and double stand in for their wrapper
 * classes. No entry is ever removed, so the cached arrays, lists and maps are handed to every
 * caller as the same objects.
 */
package calrotor.shared.core.util;

import calrotor.shared.core.functional.Tuple3;
import calrotor.shared.core.functional.Tuple4;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Reflector {

    /**
     * Throwing here blocks instantiation even through reflection that bypasses the private
     * modifier.
     */
    private Reflector() {
        throw new IllegalStateException("Should not happen");
    }

    /**
     * Holds every declared method along the superclass chain, built once per class by
     * getMethods(Class).
     */
    private static final Map<Class<?>, Method[]> sMethodsCache = new ConcurrentHashMap<Class<?>, Method[]>();
    /**
     * Holds only public constructors, because it is filled from Class.getConstructors.
     */
    private static final Map<Class<?>, Constructor<?>[]> sConstructorsCache = new ConcurrentHashMap<Class<?>, Constructor<?>[]>();
    /**
     * Groups the array from sMethodsCache by simple method name, so overloads and overrides share
     * one list.
     */
    private static final Map<Class<?>, Map<String, List<Method>>> sMethodsMapCache = new ConcurrentHashMap<Class<?>, Map<String, List<Method>>>();
    /**
     * Maps a property name, as it follows the get/is/set prefix, to its accessor pair.
     */
    private static final Map<Class<?>, Map<String, PropertyInfo>> sPropertiesCache = new ConcurrentHashMap<Class<?>, Map<String, PropertyInfo>>();
    /**
     * Maps an event name, as it sits between "add" and "Listener", to its add/remove pair.
     */
    private static final Map<Class<?>, Map<String, EventInfo>> sEventsCache = new ConcurrentHashMap<Class<?>, Map<String, EventInfo>>();

    /**
     * Returns the same cached array on later calls, so callers see one shared array per type.
     */
    public static Constructor<?>[] getConstructors(Class<?> type) {
        Constructor<?>[] constructors;
        if (sConstructorsCache.containsKey(type)) {
            constructors = sConstructorsCache.get(type);
        } else {
            constructors = type.getConstructors();
            sConstructorsCache.put(type, constructors);
        }
        return constructors;
    }
    
    /**
     * Lists methods of every visibility, including private ones from superclasses. An overriding
     * method and the method it overrides both appear, because each class in the chain adds its own
     * declarations.
     */
    public static Method[] getMethods(Class<?> type) {

        if (!sMethodsCache.containsKey(type)) {

            // Collect the declared methods of the type and all of its superclasses
            List<Method> methods = new ArrayList<Method>();
            Class<?> inspected = type;
            // For an interface, getSuperclass returns null, so only the interface's own declared
            // methods are collected.
            while (inspected != null) {
                methods.addAll(Arrays.asList(inspected.getDeclaredMethods()));
                inspected = inspected.getSuperclass();
            }

            sMethodsCache.put(type, methods.toArray(new Method[methods.size()]));
        }

        return sMethodsCache.get(type);
    }

    /**
     * Builds on getMethods(Class), so each list keeps the subclass-first order of the walk. Within
     * one class, the order is whatever getDeclaredMethods returns.
     */
    private static Map<String, List<Method>> getMethodsMap(Class<?> type) {

        Map<String, List<Method>> methodsMap;
        if (sMethodsMapCache.containsKey(type)) {

            methodsMap = sMethodsMapCache.get(type);

        } else {

            methodsMap = new HashMap<String, List<Method>>();
            Method[] methods = getMethods(type);
            List<Method> grouped;

            for (Method method : methods) {
                final String name = method.getName();
                if (methodsMap.containsKey(name)) {
                    methodsMap.get(name).add(method);
                } else {
                    // The initial capacity of 5 only sizes the list for a few overloads; lists
                    // grow as needed.
                    grouped = new ArrayList<Method>(5);
                    grouped.add(method);
                    methodsMap.put(name, grouped);
                }
            }

            sMethodsMapCache.put(type, methodsMap);
        }

        return methodsMap;
    }

    /**
     * Each get, is or set method name yields a candidate property. For example, getName, setName
     * and isActive produce "Name" and "Active". A property is kept when a public, non-static
     * getter or setter exists, so read-only and write-only properties are both included.
     */
    public static Map<String, PropertyInfo> getProperties(Class<?> type) {

        Map<String, PropertyInfo> map;
        if (sPropertiesCache.containsKey(type)) {
            map = sPropertiesCache.get(type);

        } else {

            map = new HashMap<String, PropertyInfo>();
            Map<String, List<Method>> methods = getMethodsMap(type);
            String propertyName;
            Method getter;
            Method setter;
            String getterMethodName;
            String setterMethodName;
            String booleanGetterMethodName;
            int mod;

            for (Map.Entry<String,List<Method>> methodGroup : methods.entrySet()) {

                // A method named exactly "get", "is" or "set" yields an empty property name.
                if (methodGroup.getKey().startsWith("get")) {
                    propertyName = methodGroup.getKey().substring("get".length());

                } else if (methodGroup.getKey().startsWith("is")) {
                    propertyName = methodGroup.getKey().substring("is".length());

                } else if (methodGroup.getKey().startsWith("set")) {
                    propertyName = methodGroup.getKey().substring("set".length());
                } else {
                    continue;
                }

                // The get and set methods of one property both yield the same name. The first one
                // seen builds the entry, and later ones are skipped here.
                if (map.containsKey(propertyName)) {
                    continue;
                }

                getter = null;
                setter = null;
                getterMethodName = "get" + propertyName;
                setterMethodName = "set" + propertyName;
                booleanGetterMethodName = "is" + propertyName;

                // Try to get the getter
                if (methods.containsKey(getterMethodName)) {

                    // The first public, non-static, no-argument overload wins; its return type is
                    // not checked.
                    List<Method> getMethods = methods.get(getterMethodName);
                    for (Method method : getMethods) {
                        mod = method.getModifiers();
                        if (method.getParameterTypes().length == 0 && Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
                            getter = method;
                            break;
                        }
                    }
                }

                // The is-form is consulted only when no get-form qualifies. It also requires a
                // boolean or Boolean return type, so a getActive method shadows isActive.
                if (getter == null) {

                    if (methods.containsKey(booleanGetterMethodName)) {

                        List<Method> booleanGetMethods = methods.get(booleanGetterMethodName);
                        for (Method method : booleanGetMethods) {

                            mod = method.getModifiers();
                            if (method.getParameterTypes().length == 0 && Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
                                if (boolean.class.equals(method.getReturnType()) || Boolean.class.equals(method.getReturnType())) {
                                    getter = method;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Try to get the setter
                if (methods.containsKey(setterMethodName)) {

                    List<Method> setMethods = methods.get(setterMethodName);
                    // Any one-argument overload is accepted; its parameter type is not compared
                    // with the getter's return type.
                    for (Method method : setMethods) {

                        mod = method.getModifiers();

                        if (method.getParameterTypes().length == 1 && Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
                            setter = method;
                            break;
                        }
                    }
                }

                if (getter != null || setter != null) {
                    map.put(propertyName, new PropertyInfo(propertyName, getter, setter));
                }
            }

            sPropertiesCache.put(type, map);
        }
        return map;
    }

    /*
     * @param type      The type from which to retrieve the property.
     * @param property  The name of the property, converted to PascalCase before lookup.
     * @returns the matching PropertyInfo, or null if there is none
     */
    public static PropertyInfo getProperty(Class<?> type, String property) {
        // The name is converted so that callers can pass forms such as camelCase and still hit the
        // keys built by getProperties.
        property = StringUtil.toPascalCase(property);
        Map<String, PropertyInfo> map = getProperties(type);
        return map.containsKey(property) ? map.get(property) : null;
    }

    /**
     * Pairs addXListener with removeXListener. For example, addClickListener(ClickListener) and
     * removeClickListener(ClickListener) give the event "Click". An add method with no matching
     * remove is dropped.
     */
    public static Map<String, EventInfo> getEvents(Class<?> type) {

        Map<String, EventInfo> map;
        if (sEventsCache.containsKey(type)) {
            map = sEventsCache.get(type);

        } else {

            map = new HashMap<String, EventInfo>();
            Map<String, List<Method>> methods = getMethodsMap(type);
            String addPrefix = "add";
            String removePrefix = "remove";
            String addSuffix = "Listener";
            String removeSuffix = addSuffix;
            int addStart = addPrefix.length();
            String eventName;
            Method add;
            Method remove;
            String removeEventName;
            int mod;

            for (Map.Entry<String,List<Method>> methodGroup : methods.entrySet()) {

                String methodName = methodGroup.getKey();

                // The prefix and suffix cannot overlap, so a name that passes this test has at
                // least 11 characters. "addListener" itself yields the empty event name.
                if (!methodName.startsWith(addPrefix) || !methodName.endsWith(addSuffix)) {
                    continue;
                }

                eventName = methodName.substring(addStart, methodName.length() - addSuffix.length());
                List<Method> addMethods = methodGroup.getValue();

                add = null;
                for (Method method : addMethods) {
                    mod = method.getModifiers();
                    if (method.getParameterTypes().length == 1 && Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
                        add = method;
                        break;
                    }
                }

                if (add == null) {
                    continue;
                }

                removeEventName = removePrefix + eventName + removeSuffix;
                remove = null;
                if (methods.containsKey(removeEventName)) {
                    List<Method> removeMethods = methods.get(removeEventName);
                    for (Method method : removeMethods) {
                        mod = method.getModifiers();
                        // The remove method must take the same parameter class as the chosen add
                        // method; a subtype or supertype does not match.
                        if (method.getParameterTypes().length == 1 && method.getParameterTypes()[0].equals(add.getParameterTypes()[0]) && Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
                            remove = method;
                            break;
                        }
                    }
                }

                if (remove == null) {
                    continue;
                }

                map.put(eventName, new EventInfo(eventName, add, remove));
            }

            sEventsCache.put(type, map);
        }

        return map;
    }

    public static EventInfo getEvent(Class<?> type, String eventName) {
        // The same conversion as in getProperty keeps caller names aligned with the keys from
        // getEvents.
        eventName = StringUtil.toPascalCase(eventName);
        Map<String, EventInfo> map = getEvents(type);
        return map.containsKey(eventName) ? map.get(eventName) : null;
    }

    /**
     * Keyed by type, name, required modifiers and excluded modifiers. The cached list is returned
     * directly to callers.
     */
    static Map<Tuple4<Class<?>, String, Integer, Integer>, List<Method>> sFilteredMethodsCache = new ConcurrentHashMap<Tuple4<Class<?>, String, Integer, Integer>, List<Method>>(20);

    /**
     * A method passes when it carries every bit in modifierFilter and none in excludeModifiers.
     * For example, with PUBLIC (1) required and STATIC (8) excluded, a public static method has
     * bits 9: 9&1 equals 1 passes, but 9&8 is non-zero and excludes it. A filter of 0 requires
     * nothing.
     */
    public static List<Method> getMethods(Class<?> type, String name, int modifierFilter, int excludeModifiers) {

        Tuple4<Class<?>, String, Integer, Integer> key = new Tuple4<Class<?>, String, Integer, Integer>(type, name, modifierFilter, excludeModifiers);
        List<Method> out = sFilteredMethodsCache.get(key);
        if (out == null) {

            List<Method> methods = new ArrayList<Method>();
            int mods;
            for (Method m : getMethods(type)) {

                mods = m.getModifiers();

                if ((mods & modifierFilter) != modifierFilter) {
                    continue;
                }

                if ((mods & excludeModifiers) != 0) {
                    continue;
                }

                if (m.getName().equals(name)) {
                    methods.add(m);
                }
            }

            sFilteredMethodsCache.put(key, methods);

            out = methods;
        }

        return out;
    }

    /**
     * Caches failures as well as successes. Item1 is the found method; otherwise Item2 or Item3
     * holds the exception to rethrow.
     */
    private static Map<Tuple4<Class, String, Integer, Integer>, Tuple3<Method, ReflectorException, NoSuchMethodException>> sGetMethodCache = new ConcurrentHashMap<Tuple4<Class, String, Integer, Integer>, Tuple3<Method, ReflectorException, NoSuchMethodException>>(20);

    public static Method getMethod(Class<?> type, String name, int modifierFilter, int excludeModifiers) throws ReflectorException, NoSuchMethodException {

        Tuple4<Class, String, Integer, Integer> key = new Tuple4<Class, String, Integer, Integer>(type, name, modifierFilter, excludeModifiers);
        Method method;
        if (sGetMethodCache.containsKey(key)) {
            Tuple3<Method, ReflectorException, NoSuchMethodException> result = sGetMethodCache.get(key);
            // A cached failure rethrows the same exception instance created on the first lookup,
            // stack trace included.
            if (result.getItem1() == null) {
                if (result.getItem2() != null) {
                    throw result.getItem2();
                }
                throw result.getItem3();
            }
            method = result.getItem1();

        } else {

            List<Method> methods = getMethods(type, name, modifierFilter, excludeModifiers);

            // Exactly one match is required. Because getMethods(Class) lists an override and the
            // method it overrides separately, an overridden method with that name yields more than
            // one match here.
            if (methods.size() == 1) {

                sGetMethodCache.put(key, new Tuple3<Method, ReflectorException, NoSuchMethodException>(methods.get(0), null, null));
                method = methods.get(0);

            } else if (methods.size() == 0) {

                NoSuchMethodException e = new NoSuchMethodException("Method not found of name " + name + " in " + type + " including modifier(s) " + modifierFilter + " and excluding modifier(s) " + excludeModifiers);
                sGetMethodCache.put(key, new Tuple3<Method, ReflectorException, NoSuchMethodException>(null, null, e));
                throw e;

            } else {

                ReflectorException e = new ReflectorException("Multiple methods found of name " + name + " in " + type + " including modifier(s) " + modifierFilter + " and excluding modifier(s) " + excludeModifiers);
                sGetMethodCache.put(key, new Tuple3<Method, ReflectorException, NoSuchMethodException>(null, e, null));
                throw e;
            }
        }

        return method;
    }

    public static List<Method> getPublicInstanceMethods(Class<?> type, String name) {
        return getMethods(type, name, Modifier.PUBLIC, Modifier.STATIC);
    }

    public static Method getPublicInstanceMethod(Class<?> type, String name) throws ReflectorException, NoSuchMethodException {
        return getMethod(type, name, Modifier.PUBLIC, Modifier.STATIC);
    }

    public static Constructor<?> getCompatibleConstructor(Class<?> type, Class<?>... types) throws NoSuchMethodException {

        Class<?>[] constructorTypes;

        // Reads type.getConstructors directly rather than sConstructorsCache, and returns the
        // first constructor whose arity and parameter types fit.
        for (Constructor<?> constructor : type.getConstructors()) {

            constructorTypes = constructor.getParameterTypes();

            // Match number of arguments
            if (constructorTypes.length != types.length) {
                continue;
            }

            boolean match = true;
            for (int i = 0; i < constructorTypes.length; i++) {
                // A null entry in types matches any parameter. Plain Class.isAssignableFrom is
                // used here, so no wrapper/primitive pairing applies: Integer.class does not fit
                // an int parameter.
                if (types[i] != null && !constructorTypes[i].isAssignableFrom(types[i])) {
                    match = false;
                    break;
                }
            }

            if (!match) {
                continue;
            }

            return constructor;
        }

        throw new NoSuchMethodException("Cannot find compatible constructor for type " + type);
    }

    /**
     * Extends Class.isAssignableFrom with boxing in both directions for four primitives. For
     * example, (int.class, Integer.class) is true, and (Number.class, int.class) is true because
     * Number accepts Integer. The other primitives match only through Class.isAssignableFrom.
     */
    public static boolean isAssignableFrom(Class<?> baseType, Class<?> derivedType) {

        return baseType.isAssignableFrom(derivedType)
                || baseType.equals(int.class) && derivedType.equals(Integer.class)
                || baseType.equals(float.class) && derivedType.equals(Float.class)
                || baseType.equals(long.class) && derivedType.equals(Long.class)
                || baseType.equals(double.class) && derivedType.equals(Double.class)
                || baseType.isAssignableFrom(Integer.class) && derivedType.equals(int.class)
                || baseType.isAssignableFrom(Float.class) && derivedType.equals(float.class)
                || baseType.isAssignableFrom(Long.class) && derivedType.equals(long.class)
                || baseType.isAssignableFrom(Double.class) && derivedType.equals(double.class)
        ;
    }

    /**
     * Derives each argument's runtime class. A null argument leaves its slot null, which the
     * overload below treats as matching any parameter type.
     */
    public static Method getCompatibleMethod(Class type, String name, int modifierFilter, int excludedModifiers, Object... args) throws NoSuchMethodException {
        Class<?>[] argTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                argTypes[i] = args[i].getClass();
            }
        }
        return getCompatibleMethod(type, name, modifierFilter, excludedModifiers, argTypes);
    }
    
    public static Method getCompatibleMethod(Class type, String name, int modifierFilter, int excludedModifiers, Class<?>... types) throws NoSuchMethodException {

        Class<?>[] methodTypes;

        // Candidates come from the cached filtered list, and the first one in list order whose
        // parameters all accept the given types is returned. For example, types (String.class,
        // Integer.class) fit a method (String, int) through isAssignableFrom.
        for (Method method : getMethods(type, name, modifierFilter, excludedModifiers)) {

            methodTypes = method.getParameterTypes();

            // Match number of arguments
            if (methodTypes.length != types.length) {
                continue;
            }

            boolean match = true;
            for (int i = 0; i < methodTypes.length; i++) {
                if (types[i] != null && !isAssignableFrom(methodTypes[i], types[i])) {
                    match = false;
                    break;
                }
            }

            if (!match) {
                continue;
            }

            return method;
        }

        throw new NoSuchMethodException("Cannot find compatible method of name " + name + " for type " + type);
    }
}
