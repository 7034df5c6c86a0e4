/*
 * Keeps renderer factories keyed by element class, plus a public map from each rendered native
 * View back to its renderer. resolve climbs the element's class hierarchy to find a factory and
 * creates the renderer. It records the view mapping and adds a dispose action to the element that
 * removes the mapping. getRenderer looks the renderer up from a View.
 */
package calrotor.droid.resolver;

import android.content.Context;
import android.view.View;

import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.shared.core.functional.Action;
import calrotor.shared.ui.RenderElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves an {@link calrotor.droid.renderer.ElementRenderer} for an
 * {@link calrotor.shared.ui.RenderElement}.
 * 
 */
public final class RendererResolver {
    private static HashMap<Class<?>, ElementRendererFactory<?>> sRegistrar = new HashMap<>();
    /**
     * Entries are added by resolve and removed through the element's dispose action or by calling
     * deregisterRenderer directly.
     */
    public static Map<View, ElementRenderer> viewRendererMappings = new HashMap<>();

    private RendererResolver() {
        throw new IllegalStateException("Should not happen");
    }

    public static <T extends RenderElement> void register(Class<T> cls, ElementRendererFactory<T> rendererFactory) {
        sRegistrar.put(cls, rendererFactory);
    }

    private static void setRenderer(final View view, ElementRenderer renderer) {
        viewRendererMappings.put(view, renderer);
        // Without this action, the map would keep each view and its renderer reachable after the
        // element is disposed.
        renderer.getElement().registerDisposeAction(new Action() {
            @Override
            public void invoke() {
                deregisterRenderer(view);
            }
        });
    }

    public static void deregisterRenderer(View view) {
        viewRendererMappings.remove(view);
    }

    public static ElementRenderer getRenderer(View view) {
        // Returns null for a view that has no renderer recorded.
        return viewRendererMappings.containsKey(view) ? viewRendererMappings.get(view) : null;
    }

    public static ElementRenderer resolve(RenderElement element, Context context) {
        Class<?> cls = element.getClass();
        // Uses the nearest superclass that has a factory, stopping at Object; interfaces are not
        // checked.
        while (!sRegistrar.containsKey(cls) && cls.getSuperclass() != null)
            cls = cls.getSuperclass();

        if (!sRegistrar.containsKey(cls))
            throw new IllegalArgumentException("Renderer not found for class " + element.getClass().toString());

        ElementRendererFactory<?> factory = sRegistrar.get(cls);
        ElementRenderer renderer = factory.newRendererFromElement(element, context);
        // Keyed by the renderer's native view, so getRenderer works from the View that appears on
        // screen.
        setRenderer(renderer.getNativeView(), renderer);
        return renderer;
    }
}
