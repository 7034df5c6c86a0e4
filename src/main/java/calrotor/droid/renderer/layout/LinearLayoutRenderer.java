package calrotor.droid.renderer.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.conversion.GravityConversions;
import calrotor.droid.conversion.LayoutSizeConversions;
import calrotor.droid.conversion.OrientationConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;

public class LinearLayoutRenderer extends LinearLayout
        implements CollectionLayoutRenderer<calrotor.shared.ui.layout.LinearLayout, calrotor.shared.ui.layout.LinearLayout.LayoutParams, LinearLayout>, LayoutManager.Manageable {

    private calrotor.shared.ui.layout.LinearLayout mElement;
    private CollectionLayoutRendererSupport<calrotor.shared.ui.layout.LinearLayout, calrotor.shared.ui.layout.LinearLayout.LayoutParams, LinearLayout> mRendererSupport;
    /**
     * Created in the field initializer, so it exists before initChildren calls suppressLayout.
     */
    private LayoutManager mLayoutManager = new LayoutManager(this); // Mixin

    //region Binders
    protected RenderElementBinder mRenderElementBinder;
    protected LayoutBinder mLayoutBinder;
    //endregion

    public LinearLayoutRenderer(final calrotor.shared.ui.layout.LinearLayout element, Context context) {
        super(context);

        mElement = element;
        // Must follow the assignment of mElement, because every updater reads the element.
        updateAll();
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

    //region Update All
    protected void updateAll() {
        updateGravity();
        updateOrientation();
        updatePadding();
    }
    //endregion

    //region Update Property Updaters
    protected void updateGravity() {
        // Horizontal and vertical gravity are combined into a single native flags value.
        setGravity(GravityConversions.toGravityFlags(mElement.getHorizontalGravity(), mElement.getVerticalGravity()));
    }

    protected void updateOrientation() {
        setOrientation(OrientationConversions.toDroidOrientation(mElement.getOrientation()));
    }

    protected void updatePadding() {
        // Padding is given in dp and converted to pixels.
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
    public LinearLayout getNativeView() {
        return this;
    }

    @Override
    public calrotor.shared.ui.layout.LinearLayout getElement() {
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
        // While suppressed, the pass is only recorded. The manager calls super.onLayout through
        // managedOnLayout.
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
    public void updateChildLayoutParams(calrotor.shared.ui.layout.LinearLayout.LayoutParams layoutParams, View view) {

        // Width and height use the shared size conversion. The weight is passed through unchanged.
        LinearLayout.LayoutParams droidLayoutParams = new LinearLayout.LayoutParams(
                LayoutSizeConversions.toDroidLayoutSize(layoutParams.getWidth()),
                LayoutSizeConversions.toDroidLayoutSize(layoutParams.getHeight()),
                layoutParams.getWeight());

        // This is the child's own gravity within the layout, set separately from the layout's
        // gravity.
        droidLayoutParams.gravity = GravityConversions.toGravityFlags(layoutParams.getHorizontalGravity(), layoutParams.getVerticalGravity());

        // Margins are given in dp and converted to pixels.
        droidLayoutParams.setMargins(
                SizeConversions.dpToPixel(layoutParams.getMargin().getLeft()),
                SizeConversions.dpToPixel(layoutParams.getMargin().getTop()),
                SizeConversions.dpToPixel(layoutParams.getMargin().getRight()),
                SizeConversions.dpToPixel(layoutParams.getMargin().getBottom()));

        // Replacing the layout params requests a layout; while layout is suppressed, that pass is
        // deferred until resumeLayout.
        view.setLayoutParams(droidLayoutParams);
    }
    //endregion

    //region Factory
    public static final class Factory extends ElementRendererFactory<calrotor.shared.ui.layout.LinearLayout> {

        @Override
        public ElementRenderer newRenderer(calrotor.shared.ui.layout.LinearLayout element, Context context) {
            return new LinearLayoutRenderer(element, context);
        }
    }
    //endregion
}
