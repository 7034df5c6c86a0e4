/*
 * Renders a Button element as a native android.widget.Button. The constructor creates the view and
 * then applies two binders resolved for the element, in order: first the general
 * RenderElementBinder, then a ButtonBinder, both bound to the same view.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;

import calrotor.droid.binder.ButtonBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.widget.Button;

public class ButtonRenderer implements ElementRenderer<Button, android.widget.Button> {
    private Button mElement;
    protected android.widget.Button mRenderedView;

    protected RenderElementBinder mRenderElementBinder;
    protected ButtonBinder mButtonBinder;

    public ButtonRenderer(Button element, Context context) {
        mElement = element;
        mRenderedView = new android.widget.Button(context);
        // Turns off the platform's all-caps button text, so the text keeps the casing it is given.
        mRenderedView.setAllCaps(false);

        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());

        // Bound after the general binder, so where both set the same view property at bind time,
        // the button binder's value is applied last.
        mButtonBinder = BinderResolver.resolve(getElement(), ButtonBinder.class);
        mButtonBinder.bind(getElement(), getNativeView());
    }

    @Override
    public android.widget.Button getNativeView() {
        return mRenderedView;
    }

    @Override
    public Button getElement() {
        return mElement;
    }

    public static final class Factory extends ElementRendererFactory<Button> {
        @Override
        public ElementRenderer newRenderer(Button element, Context context) {
            return new ButtonRenderer(element, context);
        }
    }
}
