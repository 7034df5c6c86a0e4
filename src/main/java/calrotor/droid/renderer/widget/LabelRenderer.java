/*
 * Renders a Label element as a TextViewFixTouchConsume, a TextView subtype. The constructor binds
 * the element's general RenderElementBinder to the view first and its LabelBinder second, both
 * resolved through BinderResolver for this element.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.widget.TextView;

import calrotor.droid.binder.LabelBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.widget.Label;

public class LabelRenderer implements ElementRenderer<Label, TextView> {

    private Label mElement;
    protected TextView mRenderedView;
    protected RenderElementBinder mRenderElementBinder;

    protected LabelBinder mLabelBinder;

    public LabelRenderer(Label element, Context context) {
        mElement = element;
        mRenderedView = new TextViewFixTouchConsume(context);

        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());

        // Bound after the general binder, so at bind time its settings are the last ones applied
        // to the shared view.
        mLabelBinder = BinderResolver.resolve(getElement(), LabelBinder.class);
        mLabelBinder.bind(getElement(), getNativeView());
    }

    @Override
    public Label getElement() {
        return mElement;
    }

    @Override
    public TextView getNativeView() {
        return mRenderedView;
    }

    public static final class Factory extends ElementRendererFactory<Label> {
        @Override
        public ElementRenderer newRenderer(Label element, Context context) {
            return new LabelRenderer(element, context);
        }
    }
}
