/*
 * Binds an observer object to a ReactiveObject element by reflection, so the observer's annotated
 * methods run when the properties they name change. The observer class's ElementObserver methods
 * are grouped by property name, and these groupings are cached per class in static maps.
 * bindAndUpdate attaches a listener to the element and also calls every annotated method once at
 * the start. On a matching property change, the listener posts that property's methods to the UI
 * thread through ThreadService. tryUnbind detaches the listener recorded for an observer.
 */
package calrotor.shared.ui;

import calrotor.shared.DI;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.service.ThreadService;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RendererUtil {

    /**
     * Cache of class to (property name to annotated instance methods). It is filled the first time
     * a class is seen and entries are never removed.
     */
    private static Map<Class<?>, Map<String, List<Method>>> sObserverMap = new HashMap<Class<?>, Map<String, List<Method>>>();
    private static Map<Class<?>, Set<Method>> sInitializerMap = new HashMap<Class<?>, Set<Method>>();
    /**
     * Keyed by observer object, with one listener per observer. Binding the same observer again
     * overwrites the entry, so only the latest listener can be found by tryUnbind.
     */
    private static Map<Object, PropertyChangeListener> sBindingMap = new HashMap<Object, PropertyChangeListener>();

    /**
     * Returns the cached grouping on a hit. On a miss it scans every method Reflector reports for
     * the class, skipping static ones, and stores the result.
     */
    private static Map<String, List<Method>> getObservers(Class<?> clazz) {
        if (sObserverMap.containsKey(clazz)) {
            return sObserverMap.get(clazz);
        }
        Map<String, List<Method>> observerList = new HashMap<String, List<Method>>();
        final Method[] methods = Reflector.getMethods(clazz);
        for (final Method method : methods) {
            final int mods = method.getModifiers();
            if (Modifier.isStatic(mods)) {
                continue;
            }
            // Lets invoke reach non-public methods. It is applied to every non-static method,
            // annotated or not.
            method.setAccessible(true);
            if (method.isAnnotationPresent(ElementObserver.class)) {
                final ElementObserver annotInstance = method.getAnnotation(ElementObserver.class);
                String[] values;
                // The annotation value may be one String or a String[], and both are normalised to
                // an array. For example, value {"a","b"} files the method under both "a" and "b",
                // while null files it under nothing.
                final Object value = annotInstance.value();
                if (value instanceof String) {
                    values = new String[]{(String) value};
                } else if (value != null) {
                    values = (String[]) value;
                } else {
                    values = new String[0];
                }
                // A property listed twice on one method adds the method twice, so it runs twice
                // per change of that property.
                for (String property : values) {
                    if (!observerList.containsKey(property)) {
                        observerList.put(property, new ArrayList<Method>());
                    }
                    observerList.get(property).add(method);
                }
            }
        }
        sObserverMap.put(clazz, observerList);
        return observerList;
    }

    /**
     * Flattens all property lists into a set, so a method that watches several properties is
     * called only once during the initial update. HashSet order means the call order of
     * initializers is not defined.
     */
    private static Set<Method> getInitializers(Class<?> clazz) {
        if (sInitializerMap.containsKey(clazz)) {
            return sInitializerMap.get(clazz);
        }
        Set<Method> initializerSet = new HashSet<Method>();
        for (List<Method> methodList : getObservers(clazz).values()) {
            for (Method method : methodList) {
                initializerSet.add(method);
            }
        }
        sInitializerMap.put(clazz, initializerSet);
        return initializerSet;
    }

    public static void bindAndUpdate(final Object elementObserver, ReactiveObject element) {
        final Map<String, List<Method>> observerList = getObservers(elementObserver.getClass());
        PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, final String propertyName, Object oldValue, Object newValue) {
                // The listener hears every property change on the element. Only names that some
                // observer method lists trigger a UI-thread post, and the lookup and calls happen
                // later on that thread.
                if (observerList.containsKey(propertyName)) {
                    DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                        public void run() {
                            List<Method> methodList = observerList.get(propertyName);
                            for (Method method : methodList) {
                                try {
                                    method.invoke(elementObserver);
                                } catch (Exception e) {
                                    Logger.logException(e);
                                    // A failing observer method is logged and rethrown wrapped,
                                    // which skips the remaining methods for that property.
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    });
                }
            }
        };
        // The listener is attached before the initial calls, so changes that the initializers
        // themselves fire are also dispatched to the observers.
        element.addPropertyChangeListener(propertyChangeListener);
        sBindingMap.put(elementObserver, propertyChangeListener);

        // The initial update runs on the caller's thread directly, not through runOnUiThread.
        for (Method method : getInitializers(elementObserver.getClass())) {
            try {
                method.invoke(elementObserver);
            } catch (Exception e) {
                Logger.logException(e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Does nothing for an observer that was never bound. The caller must pass the same element
     * used in bindAndUpdate, because the listener is looked up only by observer.
     */
    public static void tryUnbind(Object elementObserver, ReactiveObject element) {
        if (sBindingMap.containsKey(elementObserver)) {
            element.removePropertyChangeListener(sBindingMap.get(elementObserver));
            sBindingMap.remove(elementObserver);
        }
    }
}
