/*
 * Shows a TextArea element as a multi-line EditText whose text starts at the top and which can
 * scroll vertically. The constructor builds the view first. It then resolves and binds the general
 * render binder and the edit-text binder to that view. Last, RendererUtil.bindAndUpdate hooks up
 * the maxLines observer so the view's line limit follows the element. The Factory builds one
 * renderer for each element and context.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;

import calrotor.droid.binder.EditTextBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.widget.TextArea;

/**
 * Renders a {@link TextArea} element as a {@link EditText} widget.
 * 
 */
public class TextAreaRenderer implements ElementRenderer<TextArea, EditText> {
    private TextArea mElement;
    private EditText mRenderedView;
    private RenderElementBinder mRenderElementBinder;
    private EditTextBinder mEditTextBinder;

    public TextAreaRenderer(TextArea element, Context context) {
        mElement = element;
        mRenderedView = new EditText(context);
        // A tall box would otherwise place its text away from the top edge; TOP makes the first
        // line start at the top.
        mRenderedView.setGravity(Gravity.TOP);
        mRenderedView.setVerticalScrollBarEnabled(true);

        // resolve searches the element's class and its superclasses and throws
        // IllegalArgumentException if none has a binder registered, so both binders must be
        // registered before a renderer is built.
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());

        mEditTextBinder = BinderResolver.resolve(getElement(), EditTextBinder.class);
        mEditTextBinder.bind(getElement(), getNativeView());

        // Called only after the view and binders exist, because it runs updateMaxLines straight
        // away as well as on later changes.
        RendererUtil.bindAndUpdate(this, getElement());
    }

    @ElementObserver("maxLines")
    protected void updateMaxLines() {
        // Copies the element's current limit onto the view each time the element's maxLines
        // property changes.
        mRenderedView.setMaxLines(mElement.getMaxLines());
    }

    @Override
    public EditText getNativeView() {
        return mRenderedView;
    }

    @Override
    public TextArea getElement() {
        return mElement;
    }

    public static final class Factory extends ElementRendererFactory<TextArea> {
        @Override
        public TextAreaRenderer newRenderer(TextArea element, Context context) {
            return new TextAreaRenderer(element, context);
        }
    }
}
