/*
 * Renders an ImageView element as a custom ViewGroup that is itself the native view. The group
 * wraps an android.widget.ImageView and, when the element defines one, a loading view built by
 * that element's own renderer. A source change starts a load through ImageLoader and raises the
 * element's loading flag. The load's callback lowers the flag again, and updateLoadingStatus swaps
 * which child is visible. Measuring and layout go through ViewGroupUtil for each child that is not
 * GONE. The group takes the image view's size whenever that view is not GONE, and otherwise the
 * loading view's size. The constructor passes itself and the element to
 * RendererUtil.bindAndUpdate; the @ElementObserver methods name the properties they follow.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.conversion.ContentModeConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.renderer.ViewGroupUtil;
import calrotor.droid.resolver.BinderResolver;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.core.util.Callback;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.widget.ImageSource;
import calrotor.shared.ui.widget.ImageView;

public class ImageViewRenderer extends ViewGroup implements ElementRenderer<ImageView, ViewGroup> {

    /**
     * Last source passed to updateSource, so an equal source is not loaded again; starting at null
     * means an initial null source does nothing.
     */
    private ImageSource mLastImageSource = null;
    private ImageView mElement;
    private Context mContext;
    private android.widget.ImageView mRenderedView;
    private View mLoadingView;
    private RenderElementBinder mRenderElementBinder;

    //<editor-fold desc="Lifecycle">
    public ImageViewRenderer(ImageView element, Context context) {
        super(context);
        mElement = element;
        mContext = context;

        mRenderedView = new android.widget.ImageView(context);
        // adjustViewBounds lets the ImageView resize to the drawable's aspect ratio; setMaxHeight
        // only applies with it on and caps that height at 100000 px.
        mRenderedView.setAdjustViewBounds(true);
        // Starting scale type, replaced whenever updateContentMode runs.
        mRenderedView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        mRenderedView.setMaxHeight(100000);
        // Added first, so the loading view added after it is drawn on top when both are showing.
        addView(mRenderedView);

        if(mElement.getLoadingView() != null){
            // Only the loading element's native view is kept; its renderer object is not stored.
            mLoadingView = RendererResolver.resolve(mElement.getLoadingView(), getContext()).getNativeView();
            addView(mLoadingView);
        }

        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        // Binds to this wrapper rather than the inner ImageView, because getNativeView returns
        // this.
        mRenderElementBinder.bind(getElement(), getNativeView());

        RendererUtil.bindAndUpdate(this, mElement);
    }
    //</editor-fold>

    //<editor-fold desc="Properties">
    @ElementObserver("loading")
    protected void updateLoadingStatus(){
        // Without a loading view, a true loading flag leaves both children as they are.
        if(mElement.getLoading() == true){
            if(mLoadingView != null){
                mLoadingView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image view measured, so it still sets the
                // wrapper's size while loading.
                mRenderedView.setVisibility(View.INVISIBLE);
            }
        }
        else{
            if(mLoadingView != null){
                mLoadingView.setVisibility(View.GONE);
            }
            mRenderedView.setVisibility(View.VISIBLE);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Layout/Measuring">
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both children get the same bounds this group received; a GONE child is skipped.
        if (mRenderedView != null && mRenderedView.getVisibility() != View.GONE) {
            ViewGroupUtil.layoutDelegateChild(this, mRenderedView, left, top, right, bottom);
        }

        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            ViewGroupUtil.layoutDelegateChild(this, mLoadingView, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mRenderedView != null && mRenderedView.getVisibility() != View.GONE) {
            // Both children are measured against the same specs this group received.
            ViewGroupUtil.measureDelegateChild(this, mRenderedView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            ViewGroupUtil.measureDelegateChild(this, mLoadingView, widthMeasureSpec, heightMeasureSpec);
        }

        // the image view sets the size when not gone, otherwise the loading view does
        if(mRenderedView != null && mRenderedView.getVisibility() != View.GONE){
            // Padding is added around the child: a 200x100 image with 8 px on every side gives
            // 216x116. The result is not clamped to the incoming specs.
            setMeasuredDimension(mRenderedView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                    mRenderedView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        else if(mLoadingView != null && mLoadingView.getVisibility() != View.GONE){
            setMeasuredDimension(mLoadingView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                    mLoadingView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        else{
            // With neither child measured, ViewGroup's default measurement is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    //</editor-fold>

    //<editor-fold desc="ImageView">
    @ElementObserver("padding")
    protected void updatePadding() {
        // Padding goes on the wrapper itself, so it enlarges the size computed in onMeasure.
        setPadding(SizeConversions.dpToPixel(mElement.getPadding().getLeft()),
                SizeConversions.dpToPixel(mElement.getPadding().getTop()),
                SizeConversions.dpToPixel(mElement.getPadding().getRight()),
                SizeConversions.dpToPixel(mElement.getPadding().getBottom()));
    }

    @ElementObserver("source")
    protected void updateSource() {
        updateSource(mElement.getSource());
    }

    protected void updateSource(ImageSource source) {
        // ObjectUtil.equal compares the sources, so setting an equal source again neither clears
        // the image nor reloads it.
        if(!ObjectUtil.equal(mLastImageSource, source)){
            mLastImageSource = source;
            if (source != null) {
                mRenderedView.setImageBitmap(null); //Clear out current image
                // Raises the element's loading flag, which updateLoadingStatus observes. For a
                // local source, the callback below lowers it again before loadImage returns.
                mElement.setLoading(true);
                ImageLoader.loadImage(getContext(), mRenderedView, source, mElement.getContentMode(), new Callback<Drawable>() {
                    @Override
                    public void success(Drawable result) {
                        mElement.setLoading(false);
                    }

                    @Override
                    public void failure(Exception error) {
                        // A failed load also ends loading, so the image view is shown again
                        // without the new image.
                        mElement.setLoading(false);
                    }
                });
            } else {
                // A null source only clears the image; the loading flag is left as it is.
                mRenderedView.setImageBitmap(null);
            }
        }
    }

    @ElementObserver("contentMode")
    protected void updateContentMode() {
        // Only the scale type changes; a URL image already loaded keeps the crop or fit chosen at
        // request time, since a mode change does not start a reload.
        mRenderedView.setScaleType(ContentModeConversions.toScaleType(mElement.getContentMode()));
    }
    //</editor-fold>

    //<editor-fold desc="ElementRenderer">
    @Override
    public ViewGroup getNativeView() {
        // The wrapper itself is the native view handed to parents and binders.
        return this;
    }

    @Override
    public ImageView getElement() {
        return mElement;
    }
    //</editor-fold>

    //<editor-fold desc="Factory">
    public static final class Factory extends ElementRendererFactory<ImageView> {
        @Override
        public ElementRenderer newRenderer(ImageView element, Context context) {
            return new ImageViewRenderer(element, context);
        }
    }
    //</editor-fold>
}
