/*
 * Builds renderers for one element type T. newRendererFromElement accepts any RenderElement and
 * casts it unchecked to T, so callers must choose the factory that matches the element's type.
 */
package calrotor.droid.renderer;

import android.content.Context;

import calrotor.shared.ui.RenderElement;

public abstract class ElementRendererFactory<T extends RenderElement> {

    public ElementRenderer newRendererFromElement(RenderElement element, Context context) {
        //noinspection unchecked
        return newRenderer((T)element, context);
    }

    public abstract ElementRenderer newRenderer(T element, Context context);
}
