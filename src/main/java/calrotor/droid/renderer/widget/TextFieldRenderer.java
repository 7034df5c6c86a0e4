/*
 * Shows a TextField element as a one-line EditText and binds both the general render binder and
 * the edit-text binder to it. Unlike the text-area renderer, no @ElementObserver methods or
 * bindAndUpdate call are present, so only the binders link element and view after construction.
 * The Factory makes one renderer for each element and context.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.widget.EditText;

import calrotor.droid.binder.EditTextBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.widget.TextField;

/**
 * Renders a {@link TextField} element as an {@link EditText} widget.
 * 
 */
public class TextFieldRenderer implements ElementRenderer<TextField, EditText> {
    private TextField mElement;
    private EditText mRenderedView;
    private RenderElementBinder mRenderElementBinder;
    private EditTextBinder mEditTextBinder;

    public TextFieldRenderer(TextField element, Context context) {
        mElement = element;
        mRenderedView = new EditText(context);
        // The three calls together fix the box at one line, and setSingleLine also keeps Enter
        // from adding line breaks, so entered text stays on one line.
        mRenderedView.setLines(1);
        mRenderedView.setMaxLines(1);
        mRenderedView.setSingleLine(true);

        // Throws IllegalArgumentException if no RenderElementBinder is registered for TextField or
        // any superclass.
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());

        mEditTextBinder = BinderResolver.resolve(getElement(), EditTextBinder.class);
        mEditTextBinder.bind(getElement(), getNativeView());
    }

    @Override
    public EditText getNativeView() {
        return mRenderedView;
    }

    @Override
    public TextField getElement() {
        return mElement;
    }

    public static final class Factory extends ElementRendererFactory<TextField> {
        @Override
        public TextFieldRenderer newRenderer(TextField element, Context context) {
            return new TextFieldRenderer(element, context);
        }
    }
}
