/*
 * Renders a shared Container element as an Android FrameLayout that is itself the native view. The
 * constructor resolves three binders for the element and binds each one to this view in turn. It
 * then passes the renderer and its element to RendererUtil.bindAndUpdate. Drawing goes through the
 * layout binder's hooks, which run around the children.
 */
package calrotor.droid.renderer.container;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import calrotor.droid.binder.ContainerBinder;
import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.container.Container;

public abstract class ContainerRenderer extends FrameLayout implements ElementRenderer<Container, FrameLayout> {

    private Container mElement;

    private RenderElementBinder mRenderElementBinder;
    private LayoutBinder mLayoutBinder;
    private ContainerBinder mContainerBinder;

    public ContainerRenderer(Container element, Context context) {
        super(context);
        mElement = element;
        // Each binder is resolved from the element and bound before the next one is resolved.
        // getNativeView returns this, so every binder acts directly on this layout.
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());
        mLayoutBinder = BinderResolver.resolve(getElement(), LayoutBinder.class);
        mLayoutBinder.bind(getElement(), getNativeView());
        mContainerBinder = BinderResolver.resolve(getElement(), ContainerBinder.class);
        mContainerBinder.bind(getElement(), getNativeView());

        RendererUtil.bindAndUpdate(this, mElement);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layout binder can draw before and after the children are dispatched. Without these
        // two calls, its drawing would be skipped.
        mLayoutBinder.preDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        mLayoutBinder.postDispatchDraw(canvas);
    }

    @Override
    public Container getElement() {
        return mElement;
    }

    @Override
    public FrameLayout getNativeView() {
        return this;
    }

}
