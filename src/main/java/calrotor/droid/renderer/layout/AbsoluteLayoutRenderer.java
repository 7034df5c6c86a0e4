package calrotor.droid.renderer.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsoluteLayout;

import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.conversion.LayoutSizeConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;

public class AbsoluteLayoutRenderer extends AbsoluteLayout
    implements CollectionLayoutRenderer<calrotor.shared.ui.layout.AbsoluteLayout, calrotor.shared.ui.layout.AbsoluteLayout.LayoutParams, AbsoluteLayout>, LayoutManager.Manageable {

    private calrotor.shared.ui.layout.AbsoluteLayout mElement;
    private CollectionLayoutRendererSupport<calrotor.shared.ui.layout.AbsoluteLayout, calrotor.shared.ui.layout.AbsoluteLayout.LayoutParams, AbsoluteLayout> mRendererSupport;
    /**
     * Created in the field initializer, so it exists before the constructor body runs
     * initChildren, which calls suppressLayout.
     */
    private LayoutManager mLayoutManager = new LayoutManager(this); // Mixin

    //region Binders
    protected RenderElementBinder mRenderElementBinder;
    protected LayoutBinder mLayoutBinder;
    //endregion

    public AbsoluteLayoutRenderer(final calrotor.shared.ui.layout.AbsoluteLayout element, Context context) {
        super(context);

        mElement = element;
        // Must follow the assignment of mElement, because updatePadding reads the element's
        // padding.
        updateAll();
        // The support constructor calls getNativeView, which returns this view, so its ViewGroup
        // check passes.
        mRendererSupport = new CollectionLayoutRendererSupport<>(this);

        // Add children and subscribe to their collection changes
        mRendererSupport.initChildren();
        // Subscribing after initChildren means the children present now are added once, by
        // initChildren; only later list changes go through the visitor.
        mRendererSupport.subscribeChildrenCollectionChange();


        // Binders are resolved after the children are in place. dispatchDraw calls mLayoutBinder
        // on every draw, so it must be set before the first draw.
        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        // This should cause any renderer specific properties to be bound
        // to their native drawables/controls
        mRenderElementBinder.bind(getElement(), getNativeView());

        // Layout binder for layout tools
        mLayoutBinder = BinderResolver.resolve(getElement(), LayoutBinder.class);
        mLayoutBinder.bind(getElement(), getNativeView());
    }


    //region Update All
    protected void updateAll() {

        updatePadding();
    }
    //endregion


    //region Update Property Updaters
    protected void updatePadding() {
        // The element's padding is in dp and is converted to pixels here.
        setPadding(
                SizeConversions.dpToPixel(mElement.getPadding().getLeft()),
                SizeConversions.dpToPixel(mElement.getPadding().getTop()),
                SizeConversions.dpToPixel(mElement.getPadding().getRight()),
                SizeConversions.dpToPixel(mElement.getPadding().getBottom())
        );
    }

    //endregion

    //region Hook OnDraw
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If some tool needs to take over the drawing we should give it a chance
        mLayoutBinder.preDispatchDraw(canvas);
        // Draw the layout
        super.dispatchDraw(canvas);
        // Draw tools if needed
        mLayoutBinder.postDispatchDraw(canvas);
    }
    //endregion

    //region Properties
    @Override
    public AbsoluteLayout getNativeView() {
        return this;
    }

    @Override
    public calrotor.shared.ui.layout.AbsoluteLayout getElement() {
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
        // While suppressed, onLayout calls are recorded but not carried out; see LayoutManager.
        mLayoutManager.suppressLayout();
    }

    @Override
    public void resumeLayout(boolean shouldLayout) {
        mLayoutManager.resumeLayout(shouldLayout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All system layout passes go through the manager, which reaches super.onLayout only
        // through managedOnLayout.
        mLayoutManager.onLayout(changed, l, t, r, b);
    }
    //endregion


    //region LayoutManager.Manageable
    @Override
    public void managedOnLayout(boolean changed, int l, int t, int r, int b) {
        // Call super to ensure children layout logic executes
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void managedRequestLayout() {
        requestLayout();
    }
    //endregion

    //region CollectionLayoutRenderer
    @Override
    public void updateChildLayoutParams(calrotor.shared.ui.layout.AbsoluteLayout.LayoutParams layoutParams, View view) {
        // The constructor order is width, height, x, y. The position values go through the same
        // size conversion as the dimensions.
        AbsoluteLayout.LayoutParams droidLayoutParams = new AbsoluteLayout.LayoutParams(
                LayoutSizeConversions.toDroidLayoutSize(layoutParams.getWidth()),
                LayoutSizeConversions.toDroidLayoutSize(layoutParams.getHeight()),
                LayoutSizeConversions.toDroidLayoutSize(layoutParams.getX()),
                LayoutSizeConversions.toDroidLayoutSize(layoutParams.getY())
        );
        // Replacing the layout params requests a new layout; while layout is suppressed, that pass
        // is deferred until resumeLayout.
        view.setLayoutParams(droidLayoutParams);
    }
    //endregion

    //region Factory
    public static final class Factory extends ElementRendererFactory<calrotor.shared.ui.layout.AbsoluteLayout> {

        @Override
        public ElementRenderer newRenderer(calrotor.shared.ui.layout.AbsoluteLayout element, Context context) {
            // Each call builds a new renderer, which immediately renders and subscribes to the
            // element's children.
            return new AbsoluteLayoutRenderer(element, context);
        }
    }
    //endregion
}
