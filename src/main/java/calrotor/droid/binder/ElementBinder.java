/*
 * Contract for attaching a shared render element to a native view.
 */
package calrotor.droid.binder;

import calrotor.shared.ui.RenderElement;

public interface ElementBinder<TElement extends RenderElement, TView> {
    void bind(TElement element, TView view);
}
