/*
 * Converts between minimal-json value trees and Java objects by reflection. fromJson looks at the
 * raw class of the requested Type and reads scalars and Dates directly. It fills Lists and Maps
 * element by element, using element, key and value types found by walking the generic type
 * hierarchy into a name-to-Type binding map. Other classes are built with a no-argument
 * constructor and filled through setters that Reflector finds. toJson goes the other way: it
 * writes scalars, Lists, String-keyed Maps and Dates directly, hands CustomJsonWriter objects
 * their own conversion, and otherwise emits only getters marked with ToJson.
 */
package calrotor.shared.jsonx.objectmapper;

import calrotor.shared.core.util.PropertyInfo;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.core.util.StringUtil;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonObject.Member;
import com.eclipsesource.json.JsonValue;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectMapper {

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Begin public

    public String getJsonKey(final String propertyName) {
        // toJson uses this to name each ToJson getter's output member.
        return StringUtil.toUnderscore(propertyName);
    }

    public String getPropertyName(final String jsonKey) {
        // fromJson uses this to turn each JSON member name into the property name it passes to
        // Reflector; a name Reflector does not know makes the member be skipped.
        return StringUtil.toPascalCase(jsonKey);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Begin deserialization

    private static Class<?> getRawClass(final Type type) {
        // Only Class and ParameterizedType are accepted, so a type variable, wildcard or generic
        // array type reaching fromJson throws here; List<String> yields List by recursing on its
        // raw type.
        final Class<?> c;
        if (type instanceof Class<?>) {
            c = (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            c = getRawClass(((ParameterizedType) type).getRawType());
        } else {
            throw new RuntimeException("Unrecognized type: " + type);
        }

        return c;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Utility function for cracking just-enough ref and trait from List<...> or Map<...,...>

    /**
     * 递归遍历父类、接口，生成泛型变量与实际类型的映射关系
     */
    private static Map<String, Type> genBindingMap(Map<String, Type> m, Type t) {
        //处理当前节点
        m = visit(m, t);

        //处理List
        if (isEqList(t)) m = genListElemType(m, t);

        //处理Map
        if (isEqMap(t)) m = genMapKVType(m, t);

        //遍历分支
        Type[] branches = filterBranch(t);
        for (Type branch : branches) {
            // Interfaces are visited before the superclass, depth first, and no step overwrites an
            // existing key, so the first binding found wins; for ArrayList<String>, visit binds E
            // to String, then the branch List<E> finds E already bound and stores listElemType as
            // String.
            m = genBindingMap(m, branch);
        }

        return m;
    }

    /**
     * Keys are bare type parameter names, so parameters with the same name in different classes
     * share one entry.
     */
    private static Map<String, Type> visit(Map<String, Type> m, Type t) {
        // c is null for anything but a Class or ParameterizedType, and then nothing is bound.
        final Class<?> c = getClassFromType(t);
        final boolean isPT = t instanceof ParameterizedType;

        if (c != null && isPT) {
            TypeVariable<?>[] tvs = c.getTypeParameters();
            final ParameterizedType pt = (ParameterizedType) t;
            Type[] actuals = pt.getActualTypeArguments();
            // Type parameters and actual arguments line up by position.
            for (int idx = 0; idx != tvs.length; ++idx) {
                TypeVariable tv = tvs[idx];
                Type actual = actuals[idx];
                final String keyName = tv.getName();
                final String valueName = actual.toString();
                // Bindings from the requested type take precedence over those met deeper in the
                // hierarchy.
                if (!m.containsKey(keyName)) {
                    // An argument whose toString equals a bound name is a type variable passed
                    // down from a subtype, so its resolved type is stored instead; MyList<Integer>
                    // declared as MyList<T> implements List<T> binds T to Integer, then E to
                    // Integer.
                    if (m.containsKey(valueName)) {
                        actual = m.get(valueName);
                        m.put(keyName, actual);
                    } else {
                        m.put(keyName, actual);
                    }
                }
            }
        }
        return m;
    }

    /**
     * Direct generic interfaces come first, then the generic superclass, which is null for
     * interfaces and Object, so recursion stops there.
     */
    private static Type[] filterBranch(Type t) {
        List<Type> list = new ArrayList<Type>();
        Class<?> c = getClassFromType(t);

        Type[] impls = c.getGenericInterfaces();
        for (Type ti : impls) {
            list.add(ti);
        }

        Type superType = c.getGenericSuperclass();
        if (superType != null) {
            list.add(superType);
        }

        Type[] result = new Type[list.size()];
        return list.toArray(result);
    }

    /**
     * Reached only when the raw class is exactly Map, whose parameters are K then V; names never
     * bound store null, and that null entry still blocks later writes.
     */
    private static Map<String, Type> genMapKVType(Map<String, Type> m, Type t) {
        Class<?> c = getClassFromType(t);
        TypeVariable<?>[] tvs = c.getTypeParameters();
        final String kName = tvs[0].getName();
        final String vName = tvs[1].getName();
        if (!m.containsKey("mapKeyType")) {
            m.put("mapKeyType", m.get(kName));
        }
        if (!m.containsKey("mapValueType")) {
            m.put("mapValueType", m.get(vName));
        }
        return m;
    }

    /**
     * Reached only for exactly List; a raw List with no type arguments binds nothing, so
     * listElemType is stored as null.
     */
    private static Map<String, Type> genListElemType(Map<String, Type> m, Type t) {
        Class<?> c = getClassFromType(t);
        TypeVariable<?>[] tvs = c.getTypeParameters();
        final String eName = tvs[0].getName();

        if (!m.containsKey("listElemType")) {
            m.put("listElemType", m.get(eName));
        }

        return m;
    }

    /**
     * Returns null for type variables, wildcards and generic arrays.
     */
    private static Class<?> getClassFromType(Type t) {
        Class<?> c = null;
        if (t instanceof ParameterizedType) {
            c = (Class<?>) ((ParameterizedType) t).getRawType();
        } else if (t instanceof Class<?>) {
            c = (Class<?>) t;
        }
        return c;
    }

    private static boolean isEqList(Type t) {
        Class<?> c = getClassFromType(t);
        // Exact match only: ArrayList is not List here, so subclasses reach this test through
        // their List interface branch.
        return (c != null) && List.class.equals(c);
    }

    private static boolean isEqMap(Type t) {
        Class<?> c = getClassFromType(t);
        return (c != null) && Map.class.equals(c);
    }


    /********************
     * from json to pojo
     *********************/

    @SuppressWarnings("unchecked")
    public <T> T fromJson(final JsonValue json, final Type type) {
        T instance;

        // JSON null yields null for every requested type, primitives included, before the type is
        // examined.
        if (json.isNull()) {
            instance = null;
        } else {
            final Class<?> cls = getRawClass(type);
            // Primitive and boxed forms share one branch; the minimal-json asX calls throw when
            // the value is not of that kind.
            if (Integer.class.equals(cls) || int.class.equals(cls)) {
                instance = (T) (Integer) json.asInt();
            } else if (Long.class.equals(cls) || long.class.equals(cls)) {
                instance = (T) (Long) json.asLong();
            } else if (Float.class.equals(cls) || float.class.equals(cls)) {
                instance = (T) (Float) json.asFloat();
            } else if (Double.class.equals(cls) || double.class.equals(cls)) {
                instance = (T) (Double) json.asDouble();
            } else if (String.class.equals(cls)) {
                instance = (T) json.asString();
            } else if (Boolean.class.equals(cls) || boolean.class.equals(cls)) {
                instance = (T) (Boolean) json.asBoolean();
            } else if (Date.class.equals(cls)) {
                // Values are epoch milliseconds, as toJson writes them, so every Date round-trips.
                // Example: 1700000000000 -> 1700000000000.
                long epoch = json.asLong();
                instance = (T) new Date(epoch);
            } else {
                // isAssignableFrom also admits concrete implementations; the exact interfaces get
                // ArrayList or HashMap, and any other class needs a public no-argument
                // constructor.
                if (List.class.isAssignableFrom(cls)) {
                    Map<String, Type> m = genBindingMap(new HashMap<String, Type>(), type);
                    final Type elemType = m.get("listElemType");

                    final List list;
                    if (List.class.equals(cls)) {
                        list = new ArrayList();
                        instance = (T) list;
                    } else {
                        try {
                            Constructor<?> ctor = cls.getConstructor();
                            list = (List) ctor.newInstance();
                            instance = (T) list;
                        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    final JsonArray jsonArray = json.asArray();
                    // Each element recurses with the resolved element type, so a
                    // List<List<Integer>> is handled one level at a time.
                    for (JsonValue elem : jsonArray) {
                        list.add(fromJson(elem, elemType));
                    }

                } else if (Map.class.isAssignableFrom(cls)) {
                    Map<String, Type> m = genBindingMap(new HashMap<String, Type>(), type);
                    final Type keyType = m.get("mapKeyType");
                    final Type valueType = m.get("mapValueType");

                    final Map map;
                    if (Map.class.equals(cls)) {
                        map = new HashMap();
                    } else {
                        try {
                            Constructor<?> ctor = cls.getConstructor();
                            map = (Map) ctor.newInstance();
                        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    instance = (T) map;

                    final JsonObject jsonObject = json.asObject();
                    for (Member member : jsonObject) {
                        // Member names are always strings, so each key is wrapped as a JSON string
                        // value before conversion with keyType; for a String key type the name
                        // comes back unchanged.
                        map.put(fromJson(JsonValue.valueOf(member.getName()), keyType),
                                fromJson(member.getValue(), valueType));
                    }

                } else {
                    try {
                        // A plain object needs a public no-argument constructor; its properties
                        // are then set one member at a time.
                        Constructor<?> ctor = cls.getConstructor();
                        instance = (T) ctor.newInstance();

                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException("Cannot find constructor with no arguments on class " + cls);

                    } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }

                    Member member;
                    // Members are applied in JSON order, and a member with no matching property or
                    // no setter is ignored, so extra keys are tolerated.
                    for (Iterator<Member> iterator = json.asObject().iterator(); iterator.hasNext(); ) {
                        member = iterator.next();

                        final String name = getPropertyName(member.getName());
                        PropertyInfo pi = Reflector.getProperty(cls, name);
                        if (pi != null && pi.getSetter() != null) {
                            try {
                                // The binding map is rebuilt from the requested type for each
                                // member that has a setter.
                                Map<String, Type> m = genBindingMap(new HashMap<String, Type>(), type);
                                final Type pt = pi.getSetter().getGenericParameterTypes()[0];
                                // A setter taking a class type parameter, such as setItem(T) on
                                // Box<T> requested as Box<Long>, has a parameter whose toString is
                                // T, which the map turns into Long; other parameter types are used
                                // as declared.
                                final Type propType = m.containsKey(pt.toString()) ? m.get(pt.toString()) : pt;
                                Object value = fromJson(member.getValue(), propType);
                                pi.getSetter().invoke(instance, value);
                            } catch (IllegalAccessException | InvocationTargetException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        }

        return instance;
    }

    /********************
     * from pojo to json
     *********************/

    public JsonValue toJson(final Object o) {
        final JsonValue value;
        // Null becomes JSON null, whether it is the top-level value, a list item or a property.
        if (o == null) {
            value = JsonValue.NULL;

        } else if (o instanceof Long) {
            // Written as a long, so values above 2^53 keep every digit.
            value = JsonValue.valueOf((long) (Long) o);

        } else if (o instanceof Number) {
            // Other numbers become doubles.
            value = JsonValue.valueOf(((Number) o).doubleValue());

        } else if (o instanceof Boolean) {
            value = JsonValue.valueOf((boolean) ((Boolean) o));

        } else if (o instanceof String) {
            value = JsonValue.valueOf((String) o);

        } else if (o instanceof List) {
            // Each item recurses, so null items become JSON null entries and nested lists nest.
            JsonArray array = new JsonArray();
            value = array;

            for (Object item : (List) o) {
                JsonValue jv = toJson(item);
                array.add(jv);
            }

        } else if (o instanceof Map) {
            JsonObject obj = new JsonObject();
            value = obj;

            Object key;
            final Map map = (Map) o;
            JsonValue jv;
            // An empty map gives {}; the first key that is not a String throws, and the partly
            // built object is discarded.
            for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                if (!(key instanceof String)) {
                    throw new RuntimeException("Key of Map instance must be String");
                }
                jv = toJson(map.get(key));
                obj.add((String) key, jv);
            }

        } else if (o instanceof Date) {
            // Dates become their epoch-millisecond long, the form that fromJson's Date branch
            // reads back.
            value = JsonValue.valueOf(((Date) o).getTime());

        } else if (o instanceof CustomJsonWriter) {
            CustomJsonWriter customJsonWriter = (CustomJsonWriter) o;
            value = customJsonWriter.toJson(this);

        } else {
            final JsonObject jsonObject = new JsonObject();

            Map<String, PropertyInfo> pis = Reflector.getProperties(o.getClass());

            for (PropertyInfo pi : pis.values()) {

                Method getter = pi.getGetter();
                // Only getters marked with ToJson are written, so properties without the
                // annotation or without a getter are left out, and a class with none yields {}.
                if (getter != null && getter.isAnnotationPresent(ToJson.class)) {
                    final Object propValue;
                    try {
                        propValue = pi.getGetter().invoke(o);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                    // set replaces an earlier member with the same key, so if two property names
                    // map to one JSON key, the one iterated later wins.
                    jsonObject.set(getJsonKey(pi.getPropertyName()), toJson(propValue));
                }
            }

            value = jsonObject;
        }


        return value;
    }

}
