/*
 * Renders an ImageButton element as a native android.widget.ImageButton. After creating the view
 * and binding the element's RenderElementBinder, the constructor passes itself and the element to
 * RendererUtil.bindAndUpdate. The methods tagged with @ElementObserver name the element properties
 * they mirror: padding, image source and content mode. The image itself is loaded through
 * ImageLoader, which also receives the element's current content mode.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;

import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.conversion.ContentModeConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.widget.ImageButton;

public class ImageButtonRenderer implements ElementRenderer<ImageButton, android.widget.ImageButton> {

    private ImageButton mElement;
    private android.widget.ImageButton mView;

    protected RenderElementBinder mRenderElementBinder;

    public ImageButtonRenderer(ImageButton element, Context context) {
        mElement = element;
        mView = new android.widget.ImageButton(context);
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());

        RendererUtil.bindAndUpdate(this, getElement());
    }

    @ElementObserver("padding")
    protected void updatePadding() {
        // Reads the element's padding on each call and refreshes all four sides together, each
        // converted from dp to pixels.
        mView.setPadding(SizeConversions.dpToPixel(mElement.getPadding().getLeft()),
                SizeConversions.dpToPixel(mElement.getPadding().getTop()),
                SizeConversions.dpToPixel(mElement.getPadding().getRight()),
                SizeConversions.dpToPixel(mElement.getPadding().getBottom()));
    }

    @ElementObserver("source")
    protected void updateSource() {
        // Clears the previous image first, so it does not stay on screen while a new source is
        // loading.
        mView.setImageBitmap(null);
        if (mElement.getSource() != null) {
            // No callback is passed, so the button is not told whether the load finished or
            // failed.
            ImageLoader.loadImage(mView.getContext(), mView, mElement.getSource(), mElement.getContentMode(), null);
        } else {
            mView.setImageBitmap(null);
        }
    }

    @ElementObserver("contentMode")
    protected void updateContentMode() {
        // Only the scale type changes; an image already loaded from a URL keeps the crop or fit
        // chosen from the mode at request time.
        mView.setScaleType(ContentModeConversions.toScaleType(mElement.getContentMode()));
    }

    @Override
    public android.widget.ImageButton getNativeView() {
        return mView;
    }

    @Override
    public ImageButton getElement() {
        return mElement;
    }

    public static final class Factory extends ElementRendererFactory<ImageButton> {
        @Override
        public ElementRenderer newRenderer(ImageButton element, Context context) {
            return new ImageButtonRenderer(element, context);
        }
    }
}
