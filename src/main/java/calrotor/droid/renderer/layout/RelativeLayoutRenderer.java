package calrotor.droid.renderer.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.base.Size;
import calrotor.shared.ui.layout.LayoutProxy;
import calrotor.shared.ui.layout.LayoutSpec;

/**
 * Android has no native layout for the shared RelativeLayout, so the shared engine measures and
 * places the children through one LayoutProxy per child view. The engine also applies the
 * element's padding, so the view itself has none.
 */
public class RelativeLayoutRenderer extends ViewGroup
        implements CollectionLayoutRenderer<calrotor.shared.ui.layout.RelativeLayout, calrotor.shared.ui.layout.RelativeLayout.LayoutParams, ViewGroup>, LayoutManager.Manageable {

    private calrotor.shared.ui.layout.RelativeLayout mElement;
    private CollectionLayoutRendererSupport<calrotor.shared.ui.layout.RelativeLayout, calrotor.shared.ui.layout.RelativeLayout.LayoutParams, ViewGroup> mRendererSupport;
    /**
     * Created in the field initializer, so it exists before initChildren calls suppressLayout.
     */
    private LayoutManager mLayoutManager = new LayoutManager(this); // Mixin

    //region Binders
    protected RenderElementBinder mRenderElementBinder;
    protected LayoutBinder mLayoutBinder;
    //endregion

    public RelativeLayoutRenderer(final calrotor.shared.ui.layout.RelativeLayout element, Context context) {
        super(context);

        mElement = element;
        // The support constructor calls getNativeView, which returns this view, so its ViewGroup
        // check passes.
        mRendererSupport = new CollectionLayoutRendererSupport<>(this);

        // Add children and subscribe to their collection changes
        mRendererSupport.initChildren();
        // Subscribing after initChildren means existing children are added only once.
        mRendererSupport.subscribeChildrenCollectionChange();


        // dispatchDraw calls mLayoutBinder on every draw, so it must be set before the first draw.
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        // This should cause any renderer specific properties to be bound
        // to their native drawables/controls
        mRenderElementBinder.bind(getElement(), getNativeView());

        // Layout binder for layout tools
        mLayoutBinder = BinderResolver.resolve(getElement(), LayoutBinder.class);
        mLayoutBinder.bind(getElement(), getNativeView());
    }

    //region Measure
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Size size = mElement.getSizeThatFits(toLayoutSpec(widthMeasureSpec), toLayoutSpec(heightMeasureSpec), newLayoutProxies());
        // An EXACTLY spec wins over the measured size, and AT_MOST caps it.
        setMeasuredDimension(
                resolveSize(SizeConversions.dpToPixel(size.getWidth()), widthMeasureSpec),
                resolveSize(SizeConversions.dpToPixel(size.getHeight()), heightMeasureSpec));
    }

    /**
     * An unbounded native spec becomes LayoutSpec.UNSPECIFIED; any other gives its size in dp.
     */
    private static float toLayoutSpec(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ?
                LayoutSpec.UNSPECIFIED :
                SizeConversions.pixelToDp(MeasureSpec.getSize(measureSpec));
    }

    /**
     * Sizes too large for a native spec, such as the engine's Float.MAX_VALUE for "no bound",
     * become UNSPECIFIED.
     */
    private static int toMeasureSpec(float dp, int mode) {
        int px = SizeConversions.dpToPixel(Math.max(0, dp));
        return px > MEASURED_SIZE_MASK ?
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) :
                MeasureSpec.makeMeasureSpec(px, mode);
    }

    /**
     * One proxy per child view, in child order, which matches the element's getChildren() order.
     */
    private LayoutProxy[] newLayoutProxies() {
        LayoutProxy[] proxies = new LayoutProxy[getChildCount()];
        for (int i = 0; i < proxies.length; i++) {
            proxies[i] = new ChildLayoutProxy(getChildAt(i));
        }
        return proxies;
    }

    private static class ChildLayoutProxy implements LayoutProxy {
        private final View mView;

        ChildLayoutProxy(View view) {
            mView = view;
        }

        @Override
        public Size getSizeThatFits(float maxWidth, float maxHeight) {
            mView.measure(toMeasureSpec(maxWidth, MeasureSpec.AT_MOST), toMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            return new Size(SizeConversions.pixelToDp(mView.getMeasuredWidth()), SizeConversions.pixelToDp(mView.getMeasuredHeight()));
        }

        @Override
        public void layout(float x, float y, float width, float height) {
            mView.measure(toMeasureSpec(width, MeasureSpec.EXACTLY), toMeasureSpec(height, MeasureSpec.EXACTLY));
            int left = SizeConversions.dpToPixel(x);
            int top = SizeConversions.dpToPixel(y);
            mView.layout(left, top, left + mView.getMeasuredWidth(), top + mView.getMeasuredHeight());
        }
    }
    //endregion

    //region Hook OnDraw
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If some tool needs to take over the drawing we should give it a chance to do that
        mLayoutBinder.preDispatchDraw(canvas);
        // Draw the layout
        super.dispatchDraw(canvas);
        // Draw using post dispatch draw tools
        mLayoutBinder.postDispatchDraw(canvas);
    }
    //endregion

    //region Properties
    @Override
    public ViewGroup getNativeView() {
        return this;
    }

    @Override
    public calrotor.shared.ui.layout.RelativeLayout getElement() {
        return mElement;
    }
    //endregion

    //region View Requests
    /**
     * Suppresses onLayout calls while the children collection changes.
     * We wait for all children in a list to be inserted before processing outstanding layout updates from
     * individual list mutations.
     */
    @Override
    public void suppressLayout() {
        mLayoutManager.suppressLayout();
    }

    @Override
    public void resumeLayout(boolean shouldLayout) {
        mLayoutManager.resumeLayout(shouldLayout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While suppressed, the pass is only recorded. The manager lays out through
        // managedOnLayout.
        mLayoutManager.onLayout(changed, l, t, r, b);
    }
    //endregion


    //region LayoutManager.Manageable
    @Override
    public void managedOnLayout(boolean changed, int l, int t, int r, int b) {
        // The engine places every child within this view's size, given in dp.
        mElement.layoutViews(SizeConversions.pixelToDp(r - l), SizeConversions.pixelToDp(b - t), newLayoutProxies());
    }

    @Override
    public void managedRequestLayout() {
        requestLayout();
    }
    //endregion

    //region CollectionLayoutRenderer
    @Override
    public void updateChildLayoutParams(calrotor.shared.ui.layout.RelativeLayout.LayoutParams layoutParams, View view) {
        // The engine reads the parameters from the element, so a new pass is all that is needed;
        // while layout is suppressed, it is deferred until resumeLayout.
        requestLayout();
    }
    //endregion

    //region Factory
    public static final class Factory extends ElementRendererFactory<calrotor.shared.ui.layout.RelativeLayout> {

        @Override
        public ElementRenderer newRenderer(calrotor.shared.ui.layout.RelativeLayout element, Context context) {
            return new RelativeLayoutRenderer(element, context);
        }
    }
    //endregion
}
