/*
 * Renders a Box element as a bare Android View with no content of its own. The constructor creates
 * the view first, then asks BinderResolver for the element's RenderElementBinder and binds the
 * element to that view, so the view gets nothing from this class beyond what the binder applies.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.view.View;

import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.widget.Box;

public class BoxRenderer implements ElementRenderer<Box, View> {
    private Box mElement;
    protected View mRenderedView;

    protected RenderElementBinder mRenderElementBinder;

    public BoxRenderer(Box element, Context context) {
        mElement = element;
        mRenderedView = new View(context);

        // The view must already exist here, because getNativeView hands it to the binder.
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());
    }

    @Override
    public Box getElement() {
        return mElement;
    }

    @Override
    public View getNativeView() {
        return mRenderedView;
    }

    /**
     * Returns a new BoxRenderer on every call.
     */
    public static final class Factory extends ElementRendererFactory<Box> {
        @Override
        public ElementRenderer newRenderer(Box element, Context context) {
            return new BoxRenderer(element, context);
        }
    }
}
