/*
 * Renders a SwitchView element as a FrameLayout. It resolves and binds the render, layout and
 * container binders in turn and draws through the layout binder's hooks. It follows the same steps
 * as ContainerRenderer, but first copies the element's content caching setting onto the container
 * binder. The renderer and element are then passed to RendererUtil.bindAndUpdate.
 */
package calrotor.droid.renderer.container;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import calrotor.droid.binder.ContainerBinder;
import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.switchview.SwitchView;

public class SwitchViewRenderer extends FrameLayout implements ElementRenderer<SwitchView, FrameLayout> {

    private SwitchView mElement;
    private RenderElementBinder mRenderElementBinder;
    private LayoutBinder mLayoutBinder;
    private ContainerBinder mContainerBinder;

    public SwitchViewRenderer(SwitchView element, Context context) {
        super(context);
        mElement = element;
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());
        mLayoutBinder = BinderResolver.resolve(getElement(), LayoutBinder.class);
        mLayoutBinder.bind(getElement(), getNativeView());
        mContainerBinder = BinderResolver.resolve(getElement(), ContainerBinder.class);
        // This is set before bind so the setting is already in place when the container binder
        // binds the element and view.
        mContainerBinder.setCacheContentView(element.getCacheContentView());
        mContainerBinder.bind(getElement(), getNativeView());

        RendererUtil.bindAndUpdate(this, mElement);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layout binder draws around the children, the same way as in ContainerRenderer.
        mLayoutBinder.preDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        mLayoutBinder.postDispatchDraw(canvas);
    }

    @Override
    public SwitchView getElement() {
        return mElement;
    }

    @Override
    public FrameLayout getNativeView() {
        return this;
    }

    /**
     * Creates one SwitchViewRenderer for each SwitchView element.
     */
    public static final class Factory extends ElementRendererFactory<SwitchView> {
        @Override
        public ElementRenderer newRenderer(SwitchView element, Context context) {
            return new SwitchViewRenderer(element, context);
        }
    }

}
