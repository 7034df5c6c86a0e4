/*
 * Static registry that maps an element class plus a binder interface to the binder implementation
 * class. resolve starts at the element's runtime class and climbs its superclasses until it finds
 * a registered pair. A binder registered for a base element class therefore serves every subclass
 * with no entry of its own. Each resolve call builds a fresh binder through the implementation's
 * public no-argument constructor.
 */
package calrotor.droid.resolver;

import calrotor.droid.binder.ElementBinder;
import calrotor.shared.core.util.Pair;
import calrotor.shared.ui.RenderElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves an {@link calrotor.droid.binder.ElementBinder} for an {@link calrotor.shared.ui.RenderElement}.
 * 
 */
public final class BinderResolver {
    private static Map<Pair<Class<?>, Class<?>>, Class<?>> sRegistrar = new HashMap<>();

    private BinderResolver() {
        throw new IllegalStateException("Should not happen");
    }

    public static <ElementT extends RenderElement, InterfaceT extends ElementBinder<ElementT, ?>,
            ImplT extends InterfaceT> void register(Class<ElementT> elementCls, Class<InterfaceT> interfaze,
            Class<ImplT> impl) {
        sRegistrar.put(new Pair<Class<?>, Class<?>>(elementCls, interfaze), impl);
    }

    public static <T extends ElementBinder> T resolve(RenderElement element, Class<T> interfaze)  {
        Class<?> cls = element.getClass();
        Pair<Class<?>, Class<?>> pair = new Pair<Class<?>, Class<?>>(cls, interfaze);
        // Example: if nothing is registered for a TextArea but its superclass has an entry, one
        // step up finds that entry. Interfaces are not searched, and the loop stops at Object.
        while (!sRegistrar.containsKey(pair) && cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            pair = new Pair<Class<?>, Class<?>>(cls, interfaze);

        }

        // The search reached Object without a match, so no class in the chain has a binder for
        // this interface.
        if (!sRegistrar.containsKey(pair))
            throw new IllegalArgumentException("Binder not found for " + interfaze);

        try {
            // Any reflection failure, such as a missing public no-argument constructor, comes back
            // wrapped in a RuntimeException.
            return (T) sRegistrar.get(pair).getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
