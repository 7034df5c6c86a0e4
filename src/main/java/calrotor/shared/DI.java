/*
 * Maps an interface class to an implementation class and lazily builds one instance per requested
 * interface through the implementation's public no-argument constructor, then caches it. register
 * replaces the mapping and evicts any cached instance, so the next get builds the newly registered
 * class.
 */
package calrotor.shared;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DI {
    private static Map<Class<?>, Class<?>> sImplMap = new ConcurrentHashMap<>();
    private static Map<Class<?>, Object> sInstanceMap = new ConcurrentHashMap<>();

    public static void register(Class<?> interfaze, Class<?> impl) {
        sImplMap.put(interfaze, impl);
        if (sInstanceMap.containsKey(interfaze)) {
            sInstanceMap.remove(interfaze);
        }
    }

    public static <T> T get(Class<T> clazz) {
        //noinspection SuspiciousMethodCalls
        T out = (T)sInstanceMap.get(clazz);
        if (out == null) {
            Class<T> implClazz = (Class<T>)sImplMap.get(clazz);
            if (implClazz == null) {
                throw new RuntimeException("Implementation not found for " + clazz);
            }
            Constructor<T> ctor;
            try {
                // getConstructor finds only a public constructor with no parameters; any other
                // constructor leads to the exception below.
                ctor = implClazz.getConstructor();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("No empty constructor found for " + implClazz);
            }
            try {
                out = ctor.newInstance();
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException("Error instantiating " + implClazz + "; error: " + e);
            }

            // The instance is cached under the requested interface, so later calls to get return
            // this same object.
            sInstanceMap.put(clazz, out);
        }
        return out;
    }

}
