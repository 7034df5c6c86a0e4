/*
 * Keeps an Android View in step with a RenderElement. bind stores both, forwards clicks and
 * touches from the view to the element, supplies animators for "transform" and "opacity" requests,
 * and then passes itself to RendererUtil.bindAndUpdate for the @ElementObserver methods, each of
 * which copies one group of element properties onto the view. Those methods read the stored
 * mElement and mView, so bind has to run before any of them. Listeners added to the view are
 * removed by dispose actions registered on the element. A positive rotate period adds an endless
 * spin that restarts when the element appears and stops when it disappears.
 */
package calrotor.droid.binder;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;

import calrotor.droid.ResourceManager;
import calrotor.droid.animation.OpacityAnimator;
import calrotor.droid.animation.TransformAnimator;
import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.conversion.TransformConversions;
import calrotor.shared.animation.AnimatePropertyRequestedEvent;
import calrotor.shared.animation.AnimatePropertyRequestedListener;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.functional.Action;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.base.Transform;

public class RenderElementBinderImpl implements RenderElementBinder {
    /**
     * When false, updateBackgroundDrawable never builds the rounded or stroked drawable and falls
     * back to a plain background color, even if a border radius or width is set.
     */
    private boolean mBorderEnabled = true;
    private RenderElement mElement;
    private View mView;

    /**
     * The new value only takes effect the next time updateBackgroundDrawable runs; nothing is
     * redrawn here.
     */
    @Override
    public void setBorderEnabled(boolean borderEnabled) {
        mBorderEnabled = borderEnabled;
    }

    @Override
    public void bind(final RenderElement element,
                     final View view) {
        // Both fields are set first because bindViewListeners and every observer method read them.
        mElement = element;
        mView = view;

        bindViewListeners(view, element);
        bindListeners(element);

        //Bind every @ElementObserver annotated method
        RendererUtil.bindAndUpdate(this, mElement);

        // Rotation is set up only here, from the period at bind time; updateRotateAnimation is not
        // an observer, so later period changes are not followed.
        if(mElement.getRotatePeriod() > 0){
            updateRotateAnimation();

            // Disappearing clears the animation, so it has to be started again on each appearance.
            mElement.addAppearedListener(new RawEventListener() {
                @Override
                public void handleEvent(Object sender) {
                    updateRotateAnimation();
                }
            });

            mElement.addDisappearedListener(new RawEventListener() {
                @Override
                public void handleEvent(Object sender) {
                    // mRotateAnimation stays stored, so the next appearance reuses it instead of
                    // building a new one.
                    mView.clearAnimation();
                }
            });
        }
    }

    /**
     * AdapterView is skipped because it throws on setOnClickListener.
     */
    protected void bindViewListeners(final View view,
                                     final RenderElement element) {
        if(!(view instanceof AdapterView)){
            // Setting a click listener makes an Android view clickable, so it is only attached
            // when the element already has click listeners at bind time.
            if(element.hasClickEventListeners()){
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        element.fireClick();
                    }
                };
                view.setOnClickListener(onClickListener);
                mElement.registerDisposeAction(new Action() {
                    @Override
                    public void invoke() {
                        view.setOnClickListener(null);
                    }
                });
            }

            // The touch listener is attached to every non-AdapterView. CANCEL also fires touchUp,
            // so an interrupted gesture still ends with a touchUp after its touchDown.
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        element.fireTouchDown();
                    } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                        element.fireTouchUp();
                    }

                    //We want the default Android behavior, this is just to listen for events
                    return false;
                }
            };

            view.setOnTouchListener(onTouchListener);
            mElement.registerDisposeAction(new Action() {
                @Override
                public void invoke() {
                    view.setOnTouchListener(null);
                }
            });
        }
    }

    /**
     * The element's opacity is used directly as the view alpha, so 0.5 draws the view half
     * transparent.
     */
    @ElementObserver("opacity")
    protected void updateOpacity(){
       mView.setAlpha(mElement.getOpacity());
    }

    /**
     * Only "transform" and "opacity" requests get an animator; for any other property name the
     * event's animator is left as it was. The end value is cast to Transform or Float, so a value
     * of another type throws ClassCastException.
     */
    protected void bindListeners(final RenderElement element){
        element.addAnimatePropertyRequestedListener(new AnimatePropertyRequestedListener() {
            @Override
            public void handleEvent(Object sender, AnimatePropertyRequestedEvent args) {
                if(args.getPropertyName().equals("transform")) {
                    args.setAnimator(new TransformAnimator(
                                    mElement, mView, (Transform) args.getEndValue()));
                } else if(args.getPropertyName().equals("opacity")) {
                    args.setAnimator(new OpacityAnimator(
                            mElement, mView, (Float) args.getEndValue()));
                }
            }
        });
    }

    protected boolean isNeedRichDrawable(){
        return mElement.getBorderRadius() > 0 || mElement.getBorderWidth() > 0;
    }

    /**
     * Nothing is changed while a drawable resource is in use, so that resource is not overwritten.
     * With borders enabled and a positive radius or width, a GradientDrawable is built with sizes
     * converted from dp, e.g. borderWidth 2 at density 3 gives a 6 px stroke. Otherwise only a
     * non-default color is applied, and a default color leaves the current background in place.
     */
    @ElementObserver({"backgroundColor", "borderRadius", "borderColor", "borderWidth"})
    protected void updateBackgroundDrawable(){
        if(!shouldUseBackgroundResource()){
            if(mBorderEnabled && isNeedRichDrawable()) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(ColorConversions.toDroidRgba(mElement.getBackgroundColor()));

                if(mElement.getBorderRadius() > 0){
                    drawable.setCornerRadius(SizeConversions.dpToPixel(mElement.getBorderRadius()));
                }
                if(mElement.getBorderWidth() > 0){
                    drawable.setStroke(SizeConversions.dpToPixel(mElement.getBorderWidth()), ColorConversions.toDroidRgba(mElement.getBorderColor()));
                }
                mView.setBackgroundDrawable(drawable);
            } else {
                if(!mElement.getBackgroundColor().isDefault()) {
                    mView.setBackgroundColor(ColorConversions.toDroidRgba(mElement.getBackgroundColor()));
                }
            }
        }
    }

    @ElementObserver("clipChildren")
    protected void updateClipChildren(){
        // Only a ViewGroup has children to clip; for any other view this property is ignored.
        if(mView instanceof ViewGroup){
            ((ViewGroup)mView).setClipChildren(mElement.getClipChildren());
        }
    }

    @ElementObserver("visible")
    protected void updateVisible(){
        // A hidden element uses GONE rather than INVISIBLE, so it also gives up its space in the
        // layout.
        if(mElement.getVisible()){
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    @ElementObserver("transform")
    protected void updateTransform() {
        TransformConversions.applyToView(mElement.getTransform(), mView);
    }

    @ElementObserver("transitionName")
    protected void updateTransitionName() {
        ViewCompat.setTransitionName(mView, mElement.getTransitionName());
    }

    /**
     * Stays null until the anchor first leaves the center. Once set, it also tells updateAnchor to
     * keep updating the pivot from then on.
     */
    private View.OnLayoutChangeListener mAnchorListener;
    @ElementObserver({"anchorX", "anchorY"})
    protected void updateAnchor() {
        // A centered anchor that was never moved matches the platform's default pivot, so nothing
        // is set for it; once moved, the pivot is kept set, back at the center when the anchor
        // returns there. Pivots are in pixels, for example width 200 with anchorX 0.25 gives
        // pivotX 50.
        if(mAnchorListener != null || mElement.getAnchorX() != 0.5f || mElement.getAnchorY() != 0.5f){
            mView.setPivotX(mView.getWidth() * mElement.getAnchorX());
            mView.setPivotY(mView.getHeight() * mElement.getAnchorY());

            if(mAnchorListener == null){
                // The pivot is stored in pixels, so it is recomputed on every layout change to
                // follow the view's new size. It is added once and removed when the element is
                // disposed.
                mAnchorListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        updateAnchor();
                    }
                };
                mView.addOnLayoutChangeListener(mAnchorListener);
                mElement.registerDisposeAction(new Action() {
                    @Override
                    public void invoke() {
                        mView.removeOnLayoutChangeListener(mAnchorListener);
                    }
                });
            }
        }
    }

    /**
     * Built once, so the direction chosen from rotateClockwise at that moment is kept, while the
     * duration is refreshed on each call.
     */
    private RotateAnimation mRotateAnimation;
    protected void updateRotateAnimation(){
        if(mElement.getRotatePeriod() > 0){
            if(mRotateAnimation == null){
                if(mElement.getRotateClockwise()) {
                    // One full turn around the view's own center; a positive angle turns clockwise
                    // and -360 turns the other way.
                    mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    mRotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                }
                mRotateAnimation.setInterpolator(new LinearInterpolator());
            }

            // Duration is in milliseconds; with the linear interpolator a period of 1000 gives one
            // steady turn per second.
            mRotateAnimation.setDuration(mElement.getRotatePeriod());
            mRotateAnimation.setRepeatCount(Animation.INFINITE);

            //Avoid restarting if it's not needed
            if(mView.getAnimation() != mRotateAnimation) {
                mView.startAnimation(mRotateAnimation);
            }
        }
    }

    /**
     * True only for a non-blank name that ResourceManager reports as a drawable. An unknown name
     * falls back to the color and border background.
     */
    private boolean shouldUseBackgroundResource(){
        String resName = mElement.getDroidBackgroundResource();
        return !StringUtil.isBlank(resName) && ResourceManager.hasDrawable(resName);
    }

    @ElementObserver("droidBackgroundResource")
    protected void updateDroidBackgroundResource(){
        String resName = mElement.getDroidBackgroundResource();
        // Without a usable resource the color and border background is applied again, e.g. after
        // the resource name is cleared.
        if(shouldUseBackgroundResource()){
            mView.setBackgroundResource(ResourceManager.getDrawableId(resName));
        } else {
            updateBackgroundDrawable();
        }
    }
}
