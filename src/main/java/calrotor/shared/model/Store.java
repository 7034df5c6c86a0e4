/*
 * Holds one shared instance per id, grouped by a base class found by walking up from the model's
 * class to just below the first superclass marked @AbstractModel. All subclasses of one base class
 * share a single id map, so an id stored through one subclass is visible through the base class.
 * The base class of each model class is cached in a concurrent map, and each per-base map is
 * synchronized.
 */
package calrotor.shared.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides a way to store unique objects (with ids) that can be reused throughout the app
 */
public class Store {
    private static Store sStore = new Store();

    private ConcurrentHashMap<Class<?>, Map<Object, Object>> mModelStore = new ConcurrentHashMap<Class<?>, Map<Object, Object>>();
    private ConcurrentHashMap<Class<?>, Class<?>> mBaseModelClassCache = new ConcurrentHashMap<Class<?>, Class<?>>();

    protected Store() {
    }

    public static Store getInstance() {
        return sStore;
    }

    /**
     * For an abstract model class, throws an illegal argument exception
     */
    private Class<?> getBaseModelClass(Class<?> modelClass) {
        Class<?> baseClass = mBaseModelClassCache.get(modelClass);
        if (baseClass == null) {
            if (modelClass.getAnnotation(AbstractModel.class) != null) {
                throw new IllegalArgumentException("Cannot get base model class from abstract model class " + modelClass);
            }

            baseClass = modelClass;
            // Example: with C extends B extends an @AbstractModel class, the loop stops at B, so C
            // and B both map to B. A class with no marked ancestor climbs to Object, whose null
            // superclass ends the loop and makes the check below fail.
            while (baseClass.getSuperclass() != null && baseClass.getSuperclass().getAnnotation(AbstractModel.class) == null) {
                baseClass = baseClass.getSuperclass();
            }
            if (baseClass.getSuperclass() != null && baseClass.getSuperclass().getAnnotation(AbstractModel.class) != null) {
                // Only successful results are cached; a class outside the hierarchy is walked
                // again, and throws, on every call.
                mBaseModelClassCache.putIfAbsent(modelClass, baseClass);
            } else {
                throw new IllegalArgumentException("Cannot get base model class: model class is not in the StoreModel hierarchy");
            }
        }
        return baseClass;
    }

    public <T extends StoreModel> void putNullable(T model) {
        if (model != null) {
            put(model);
        }
    }

    public <T extends StoreModel> void put(T model) {
        if (model == null) {
            throw new IllegalArgumentException("Cannot insert a null model into the store");
        }
        // The base class is resolved before the id is checked, so a class outside the hierarchy
        // throws before a null id would.
        Class<?> baseModelClass = getBaseModelClass(model.getClass());
        String id = model.getId();
        if (id == null) {
            throw new IllegalArgumentException("Cannot insert a model with null id into the store");
        }
        // If two threads both see the key missing, putIfAbsent keeps only the first map, and both
        // then write into that same map.
        if (!mModelStore.containsKey(baseModelClass)) {
            mModelStore.putIfAbsent(baseModelClass, Collections.synchronizedMap(new HashMap<Object, Object>()));
        }
        // A model whose id is already stored under the same base class replaces the earlier one.
        mModelStore.get(baseModelClass).put(id, model);
    }

    public <T extends StoreModel> T get(Class<T> modelClass, String id) {
        Class<?> baseModelClass = getBaseModelClass(modelClass);
        if (!mModelStore.containsKey(baseModelClass)) {
            throw new NoSuchElementException();
        }
        if (!mModelStore.get(baseModelClass).containsKey(id)) {
            throw new NoSuchElementException();
        }
        // Any class in the same base group reads this same map, so the stored object may be
        // another subclass of the base class.
        return (T) mModelStore.get(baseModelClass).get(id);
    }

    public <T extends StoreModel> boolean contains(Class<T> modelClass, String id) {
        Class<?> baseModelClass = getBaseModelClass(modelClass);
        if (!mModelStore.containsKey(baseModelClass)) {
            return false;
        }
        return mModelStore.get(baseModelClass).containsKey(id);
    }

    public <T extends StoreModel> void remove(Class<T> modelClass, String id) {
        Class<?> baseModelClass = getBaseModelClass(modelClass);
        if (mModelStore.containsKey(baseModelClass)) {
            if (mModelStore.get(baseModelClass).containsKey(id)) {
                mModelStore.get(baseModelClass).remove(id);
            }
        }
    }

}
