/*
 * Base node of a tree of UI elements that holds visual properties, which announce each change
 * through firePropertyChange, along with links to its parent and page, its layout parameters, and
 * lifecycle and input events. Subclasses expose their children through getSubElements, which is
 * empty by default, and getPassingSubElements. Page assignment, disposal, searching, traversal and
 * every lifecycle event walk the tree through these lists. The lifecycle runs fireLoaded, then
 * fireAppearing and fireAppeared, then fireDisappearing and fireDisappeared. bindNewSubElement,
 * onSubElementRendered and disposeOldSubElement let a container attach a child, bring it up to the
 * page's current state, and take it down again.
 */
package calrotor.shared.ui;

import calrotor.shared.CalroTor;
import calrotor.shared.DI;
import calrotor.shared.animation.AnimatePropertyRequestedEvent;
import calrotor.shared.animation.AnimatePropertyRequestedListener;
import calrotor.shared.animation.Animator;
import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.event.RawEventSupport;
import calrotor.shared.core.functional.Action1;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.Disposable;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.service.ViewIdGeneratorService;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.base.OS;
import calrotor.shared.ui.base.Transform;
import calrotor.shared.ui.layout.Layout;
import calrotor.shared.ui.page.Page;

import java.util.ArrayList;
import java.util.List;

public abstract class RenderElement extends ReactiveObject implements Disposable, RenderElementProvider {

    public static final String ANCHOR_X_PROPERTY = "anchorX";
    public static final String ANCHOR_Y_PROPERTY = "anchorY";
    public static final String LAYOUT_PARAMS_PROPERTY = "layoutParams";
    public static final String NAME_PROPERTY = "name";
    public static final String PARENT_PROPERTY = "parent";
    public static final String BORDER_RADIUS_PROPERTY = "borderRadius";
    public static final String BORDER_WIDTH_PROPERTY = "borderWidth";
    public static final String BORDER_COLOR_PROPERTY = "borderColor";
    public static final String BACKGROUND_COLOR_PROPERTY = "backgroundColor";
    public static final String CLIP_CHILDREN_PROPERTY = "clipChildren";
    public static final String VISIBLE_PROPERTY = "visible";
    public static final String IOS_TINT_COLOR_PROPERTY = "iosTintColor";
    public static final String ROTATE_PERIOD_PROPERTY = "rotatePeriod";
    public static final String ROTATE_CLOCKWISE_PROPERTY = "rotateClockwise";
    public static final String OPACITY_PROPERTY = "opacity";
    public static final String SCALE_X_PROPERTY = "scaleX";
    public static final String SCALE_Y_PROPERTY = "scaleY";
    public static final String TRANSLATE_X_PROPERTY = "translateX";
    public static final String TRANSLATE_Y_PROPERTY = "translateY";
    public static final String ROTATION_PROPERTY = "rotation";
    public static final String TRANSFORM_PROPERTY = "transform";
    public static final String IOS_USER_INTERACTION_ENABLED_PROPERTY = "iosUserInteractionEnabled";
    public static final String TRANSITION_NAME_PROPERTY = "transitionName";
    public static final String DROID_BACKGROUND_RESOURCE_PROPERTY = "droidBackgroundResource";

    /**
     * Taken from the view-id generator service looked up through DI; as a field initializer it
     * runs once for every instance, before any subclass constructor body.
     */
    private int mId = DI.get(ViewIdGeneratorService.class).generateViewId();
    private String mName;

    private float mBorderRadius = 0f;
    private float mBorderWidth = 0f;
    private float mOpacity = 1f;
    private int mRotatePeriod = 0;
    private boolean mRotateClockwise = true;

    /**
     * Backs all five transform component getters, which read straight from it, so it has to stay
     * non-null for them to work.
     */
    private Transform mTransform = Transform.IDENTITY;
    /**
     * Anchors default to the centre, 0.5 on each axis.
     */
    private float mAnchorX = 0.5f;
    private float mAnchorY = 0.5f;
    private Color mBorderColor = Color.DEFAULT;
    private Color mBackgroundColor = Color.DEFAULT;
    private boolean mClipChildren = true;
    private boolean mVisible = true;
    private Color mIosTintColor = Color.DEFAULT;
    private boolean mIosUserInteractionEnabled = true;
    private String mTransitionName;
    private String mDroidBackgroundResource;

    private RenderElement mParent;

    private Page mPage;

    /**
     * Set by fireLoaded and read by onSubElementRendered to decide whether a child still needs its
     * load event.
     */
    private boolean mLoaded = false;

    /**
     * Set true by fireAppearing and false by fireDisappearing; disposeOldSubElement and
     * onSubElementRendered branch on it.
     */
    private boolean mAppeared = false;
    /**
     * Latches that make the first-appearing and first-appeared passes run at most once from this
     * element; they are only set when this element is where the public fire call started.
     */
    private boolean mFirstAppearing = false;
    private boolean mFirstAppeared = false;

    /**
     * Each event support created here is disposed in dispose, along with
     * mLayoutParamsChangeEventSupport further down.
     */
    private RawEventSupport mClickEventSupport = new RawEventSupport(this);
    private RawEventSupport mTouchDownEventSupport = new RawEventSupport(this);
    private RawEventSupport mTouchUpEventSupport = new RawEventSupport(this);
    private ObjectEventSupport<AnimatePropertyRequestedEvent> mAnimatePropertyRequestedEventSupport = new ObjectEventSupport<>(this);
    private RawEventSupport mLoadedEventSupport = new RawEventSupport(this);
    private RawEventSupport mAppearingEventSupport = new RawEventSupport(this);
    private RawEventSupport mFirstAppearingEventSupport = new RawEventSupport(this);
    private RawEventSupport mAppearedEventSupport = new RawEventSupport(this);
    private RawEventSupport mFirstAppearedEventSupport = new RawEventSupport(this);
    private RawEventSupport mDisappearingEventSupport = new RawEventSupport(this);
    private RawEventSupport mDisappearedEventSupport = new RawEventSupport(this);

    public RenderElement() {

    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public void setAnchorX(float anchorX) {
        // The old value is boxed so it can be passed as an Object to firePropertyChange; the other
        // simple setters follow the same pattern.
        Float old = mAnchorX;
        mAnchorX = anchorX;
        firePropertyChange(ANCHOR_X_PROPERTY, old, anchorX);
    }

    public float getAnchorY() {
        return mAnchorY;
    }

    public void setAnchorY(float anchorY) {
        Float old = mAnchorY;
        mAnchorY = anchorY;
        firePropertyChange(ANCHOR_Y_PROPERTY, old, anchorY);
    }

    public Transform getTransform() {
        return mTransform;
    }

    /**
     * The component values are read before the swap so each component event carries its real old
     * and new value. For example, if translateX goes from 0 to 10, TRANSLATE_X fires with 0 and
     * 10. The other four component events still fire, with equal old and new values, and
     * firePropertyChange decides whether those reach listeners.
     */
    public void setTransform(Transform transform) {
        float prevTranslateX = getTranslateX();
        float prevTranslateY = getTranslateY();
        float prevScaleX = getScaleX();
        float prevScaleY = getScaleY();
        float prevRotation = getRotation();

        Transform old = mTransform;
        mTransform = transform;
        firePropertyChange(TRANSFORM_PROPERTY, old, transform);

        firePropertyChange(TRANSLATE_X_PROPERTY, prevTranslateX, getTranslateX());
        firePropertyChange(TRANSLATE_Y_PROPERTY, prevTranslateY, getTranslateY());
        firePropertyChange(SCALE_X_PROPERTY, prevScaleX, getScaleX());
        firePropertyChange(SCALE_Y_PROPERTY, prevScaleY, getScaleY());
        firePropertyChange(ROTATION_PROPERTY, prevRotation, getRotation());
    }
    public float getTranslateX() {
        return mTransform.getTranslateX();
    }
    public float getTranslateY() {
        return mTransform.getTranslateY();
    }
    public float getScaleX() {
        return mTransform.getScaleX();
    }
    public float getScaleY() {
        return mTransform.getScaleY();
    }
    public float getRotation() {
        return mTransform.getRotation();
    }
    public void setTranslateX(float translateX) {
        // Each component setter copies the current transform into a builder, replaces one value
        // and goes through setTransform, so a single-component change still raises all six change
        // notifications.
        setTransform(getTransform().builder().translateX(translateX).build());
    }
    public void setTranslateY(float translateY) {
        setTransform(getTransform().builder().translateY(translateY).build());
    }
    public void setScaleX(float scaleX) {
        setTransform(getTransform().builder().scaleX(scaleX).build());
    }
    public void setScaleY(float scaleY) {
        setTransform(getTransform().builder().scaleY(scaleY).build());
    }
    public void setRotation(float rotation) {
        setTransform(getTransform().builder().rotation(rotation).build());
    }

    public int getRotatePeriod() {
        return mRotatePeriod;
    }

    public void setRotatePeriod(int rotatePeriod) {
        Integer old = mRotatePeriod;
        mRotatePeriod = rotatePeriod;
        firePropertyChange(ROTATE_PERIOD_PROPERTY, old, rotatePeriod);
    }

    public boolean getRotateClockwise() {
        return mRotateClockwise;
    }

    public void setRotateClockwise(boolean rotateClockwise) {
        Boolean old = mRotateClockwise;
        mRotateClockwise = rotateClockwise;
        firePropertyChange(ROTATE_CLOCKWISE_PROPERTY, old, rotateClockwise);
    }

    /**
     * The context goes to the layout params and only to getPassingSubElements, not to
     * getSubElements, so a subclass chooses which children inherit this element's context.
     */
    @Override
    public void setBindingContext(Object bindingContext) {
        super.setBindingContext(bindingContext);
        if (mLayoutParams != null) {
            mLayoutParams.setBindingContext(bindingContext);
        }
        for (RenderElement element : getPassingSubElements()) {
            element.setBindingContext(bindingContext);
        }
    }

    public float getBorderRadius() {
        return mBorderRadius;
    }

    public void setBorderRadius(float borderRadius) {
        Float old = mBorderRadius;
        mBorderRadius = borderRadius;
        firePropertyChange(BORDER_RADIUS_PROPERTY, old, borderRadius);
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        Float old = mBorderWidth;
        mBorderWidth = borderWidth;
        firePropertyChange(BORDER_WIDTH_PROPERTY, old, borderWidth);
    }

    public Color getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(Color borderColor) {
        Color old = mBorderColor;
        mBorderColor = borderColor;
        firePropertyChange(BORDER_COLOR_PROPERTY, old, borderColor);
    }

    public Color getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        Color old = mBackgroundColor;
        mBackgroundColor = backgroundColor;
        firePropertyChange(BACKGROUND_COLOR_PROPERTY, old, backgroundColor);
    }

    public boolean getClipChildren() {
        return mClipChildren;
    }

    public void setClipChildren(boolean clipChildren) {
        Boolean old = mClipChildren;
        mClipChildren = clipChildren;
        firePropertyChange(CLIP_CHILDREN_PROPERTY, old, clipChildren);
    }

    public boolean getVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        Boolean old = mVisible;
        mVisible = visible;
        firePropertyChange(VISIBLE_PROPERTY, old, visible);
    }

    public Page getPage() {
        return mPage;
    }

    /**
     * Recurses through getSubElements so the whole subtree shares one page; unlike most setters it
     * fires no property change.
     */
    public void setPage(Page page) {
        mPage = page;

        for (RenderElement element : getSubElements()) {
            element.setPage(page);
        }
    }

    public Color getIosTintColor() {
        return mIosTintColor;
    }

    public void setIosTintColor(Color iosTintColor) {
        Color old = mIosTintColor;
        mIosTintColor = iosTintColor;
        firePropertyChange(IOS_TINT_COLOR_PROPERTY, old, iosTintColor);
    }

    public String getTransitionName() {
        return mTransitionName;
    }

    public void setTransitionName(String transitionName) {
        String old = mTransitionName;
        mTransitionName = transitionName;
        firePropertyChange(TRANSITION_NAME_PROPERTY, old, transitionName);
    }

    public RenderElement getParent() {
        return mParent;
    }

    /**
     * Fires PARENT_PROPERTY; bindNewSubElement sets it to this element and dispose clears it to
     * null.
     */
    public void setParent(RenderElement parent) {
        RenderElement old = mParent;
        mParent = parent;
        firePropertyChange(PARENT_PROPERTY, old, parent);
    }

    public boolean getIosUserInteractionEnabled() {
        return mIosUserInteractionEnabled;
    }

    public void setIosUserInteractionEnabled(boolean iosUserInteractionEnabled) {
        Boolean old = mIosUserInteractionEnabled;
        mIosUserInteractionEnabled = iosUserInteractionEnabled;
        firePropertyChange(IOS_USER_INTERACTION_ENABLED_PROPERTY, old, iosUserInteractionEnabled);
    }

    public float getOpacity() {
        return mOpacity;
    }

    public void setOpacity(float opacity) {
        Float old = mOpacity;
        mOpacity = opacity;
        firePropertyChange(OPACITY_PROPERTY, old, opacity);
    }


    /**
     * A null child is ignored. An appeared child first receives disappearing and then disappeared
     * events, which recurse into its own subtree, so listeners see it leave before dispose tears
     * down its event supports.
     */
    protected void disposeOldSubElement(RenderElement subElement) {
        if (subElement != null) {
            if (subElement.isAppeared()) {
                subElement.fireDisappearing();
                subElement.fireDisappeared();
            }
            subElement.dispose();
        }
    }

    /**
     * The binding context is applied before page and parent, so anything that reacts to the parent
     * change already sees the context; setPage pushes the page into the child's whole subtree.
     */
    protected void bindNewSubElement(RenderElement subElement, boolean passBindingContext) {
        if (subElement != null) {
            if (passBindingContext) {
                subElement.setBindingContext(getBindingContext());
            }
            subElement.setPage(getPage());
            subElement.setParent(this);
        }
    }

    /**
     * Nothing happens while this element has no page. The two checks are independent, and load
     * comes before appear, so a child added to a page that is already loaded and appeared gets
     * onLoad, then onAppearing, then onAppear.
     */
    public void onSubElementRendered(RenderElement subElement) {
        Page page = getPage();
        if (page != null) {
            if (!subElement.isLoaded() && page.isLoaded()) {
                subElement.fireLoaded();
            }
            if (!subElement.isAppeared() && page.isAppeared()) {
                subElement.fireAppearing();
                subElement.fireAppeared();
            }
        }
    }

    /**
     * Order: the superclass disposes first, then every child recursively, then this element's
     * event supports and its listener on the layout params. The page and parent are cleared last,
     * and setParent(null) still raises a PARENT_PROPERTY change.
     */
    public void dispose() {
        super.dispose();
        List<RenderElement> subElements = getSubElements();
        for (int i = 0; i < subElements.size(); i++) {
            subElements.get(i).dispose();
        }

        mClickEventSupport.dispose();
        mTouchUpEventSupport.dispose();
        mTouchDownEventSupport.dispose();
        mAnimatePropertyRequestedEventSupport.dispose();
        mLoadedEventSupport.dispose();
        mAppearingEventSupport.dispose();
        mFirstAppearingEventSupport.dispose();
        mAppearedEventSupport.dispose();
        mFirstAppearedEventSupport.dispose();
        mDisappearedEventSupport.dispose();
        mDisappearingEventSupport.dispose();
        mLayoutParamsChangeEventSupport.dispose();
        if (mLayoutParams != null) {
            mLayoutParams.removePropertyChangeListener(mLayoutParamsPropertyChangeListener);
        }
        mLayoutParamsPropertyChangeListener = null;

        setPage(null);
        setParent(null);
    }

    /**
     * Returns a new empty list by default; a subclass that owns children overrides it, and all
     * recursion in this class walks whatever it returns.
     */
    public List<RenderElement> getSubElements() {
        return new ArrayList<>();
    }

    /**
     * The children that should inherit this element's binding context; empty by default.
     */
    public List<RenderElement> getPassingSubElements() {
        return new ArrayList<>();
    }

    /**
     * Depth-first and pre-order. Descendants are always passed to the traverser, and only the root
     * follows includeSelf.
     */
    public void traverseSubElements(boolean includeSelf, Action1<RenderElement> traverser) {
        if (includeSelf) {
            traverser.invoke(this);
        }
        for (RenderElement element : getSubElements()) {
            element.traverseSubElements(true, traverser);
        }
    }

    /**
     * Pre-order depth-first search that checks this element before its children and returns the
     * first match, or null. Example: a root named "a" with a child named "b": searching "b" fails
     * on the root, recurses into the child and returns the child.
     */
    public RenderElement findElementByName(String name) {
        RenderElement result = this;
        if (!ObjectUtil.equal(getName(), name)) {
            List<RenderElement> subElements = getSubElements();
            for (int i = 0; i < subElements.size(); i++) {
                result = subElements.get(i).findElementByName(name);
                if (result != null) {
                    return result;
                }
            }
            result = null;
        }

        return result;
    }

    /**
     * Same search as findElementByName, matched on transitionName instead.
     */
    public RenderElement findElementByTransitionName(String transitionName) {
        RenderElement result = this;
        if (!ObjectUtil.equal(getTransitionName(), transitionName)) {
            List<RenderElement> subElements = getSubElements();
            for (int i = 0; i < subElements.size(); i++) {
                result = subElements.get(i).findElementByTransitionName(transitionName);
                if (result != null) {
                    return result;
                }
            }
            result = null;
        }

        return result;
    }

    /**
     * Uses isAssignableFrom, so instances of subclasses of cls match too, and the unchecked cast
     * is covered by that test. Results come in pre-order, with this element first when it matches.
     */
    public <T extends RenderElement> List<T> findElementsByType(Class<T> cls) {
        List<T> ret = new ArrayList<>();
        if (cls.isAssignableFrom(getClass())) {
            ret.add((T)this);
        }
        List<RenderElement> subElements = getSubElements();
        for (int i = 0; i < subElements.size(); i++) {
            ret.addAll(subElements.get(i).findElementsByType(cls));
        }
        return ret;
    }

    public final boolean isAppeared() {
        return mAppeared;
    }

    public final boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Empty lifecycle hooks for subclasses; each one runs before the matching event's listeners
     * and before the event reaches children.
     */
    public void onLoad() {
    }

    public void onAppearing() {
    }

    public void onFirstAppearing() {
    }

    public void onAppear() {
    }

    public void onFirstAppear() {
    }

    public void onDisappearing() {
    }

    public void onDisappear() {
    }

    public void addAppearingListener(RawEventListener listener) {
        mAppearingEventSupport.addEventListener(listener);
    }

    public void removeAppearingListener(RawEventListener listener) {
        mAppearingEventSupport.removeEventListener(listener);
    }

    public void addAppearedListener(RawEventListener listener) {
        mAppearedEventSupport.addEventListener(listener);
    }

    public void removeAppearedListener(RawEventListener listener) {
        mAppearedEventSupport.removeEventListener(listener);
    }

    public void addFirstAppearedListener(RawEventListener listener) {
        mFirstAppearedEventSupport.addEventListener(listener);
    }

    public void removeFirstAppearedListener(RawEventListener listener) {
        mFirstAppearedEventSupport.removeEventListener(listener);
    }

    public void addDisappearedListener(RawEventListener listener) {
        mDisappearedEventSupport.addEventListener(listener);
    }

    public void removeDisappearedListener(RawEventListener listener) {
        mDisappearedEventSupport.removeEventListener(listener);
    }

    /**
     * Public entry point; it marks this element as the one the call started from, so only this
     * element's first-appearing latch is consulted.
     */
    public final void fireAppearing() {
        fireAppearing(true);
    }

    /**
     * Recursive calls pass false, so children never set or check their own latch. Example: on the
     * first root.fireAppearing(), the root and its child each get appearing, then the root and its
     * child each get first-appearing. A second call produces only the appearing events.
     */
    private void fireAppearing(boolean isPropagator) {
        mAppeared = true;
        onAppearing();
        mAppearingEventSupport.fireEvent();
        for (RenderElement element : getSubElements()) {
            element.fireAppearing(false);
        }
        // Checked after the children so the first-appearing pass for the whole subtree follows the
        // regular appearing pass for the whole subtree.
        if (!mFirstAppearing && isPropagator) {
            mFirstAppearing = true;
            fireFirstAppearing();
        }
    }

    /**
     * Recurses into children without checking their latches; the caller's latch alone keeps this
     * to one run from the starting element.
     */
    private void fireFirstAppearing() {
        onFirstAppearing();
        mFirstAppearingEventSupport.fireEvent();
        for (RenderElement element : getSubElements()) {
            element.fireFirstAppearing();
        }
    }

    public final void fireAppeared() {
        fireAppeared(true);
    }

    /**
     * Mirrors fireAppearing(boolean): onAppear, listeners, children, then the one-time
     * first-appeared pass guarded by mFirstAppeared.
     */
    private void fireAppeared(boolean isPropagator) {
        onAppear();
        mAppearedEventSupport.fireEvent();
        for (RenderElement element : getSubElements()) {
            element.fireAppeared(false);
        }
        if (!mFirstAppeared && isPropagator) {
            mFirstAppeared = true;
            fireFirstAppeared();
        }
    }

    private void fireFirstAppeared() {
        onFirstAppear();
        mFirstAppearedEventSupport.fireEvent();
        for (RenderElement element : getSubElements()) {
            element.fireFirstAppeared();
        }
    }

    /**
     * Clears mAppeared before the hook runs, so isAppeared is already false inside onDisappearing.
     * It recurses into all children, and there is no first-time variant.
     */
    public final void fireDisappearing() {
        mAppeared = false;
        onDisappearing();
        mDisappearingEventSupport.fireEvent();
        for (RenderElement element : getSubElements()) {
            element.fireDisappearing();
        }
    }

    /**
     * Leaves mAppeared alone, because fireDisappearing already cleared it.
     */
    public final void fireDisappeared() {
        onDisappear();
        mDisappearedEventSupport.fireEvent();
        for (RenderElement element : getSubElements()) {
            element.fireDisappeared();
        }
    }

    /**
     * Has no guard against repeats: each call sets the flag and runs the hook, the listeners and
     * the children again. onSubElementRendered checks isLoaded to avoid a second call.
     */
    public final void fireLoaded() {
        mLoaded = true;
        onLoad();
        mLoadedEventSupport.fireEvent();
        for (RenderElement element : getSubElements()) {
            element.fireLoaded();
        }
    }

    public void addLoadedListener(RawEventListener listener) {
        mLoadedEventSupport.addEventListener(listener);
    }

    public void removeLoadedListener(RawEventListener listener) {
        mLoadedEventSupport.removeEventListener(listener);
    }

    public void addClickListener(RawEventListener listener) {
        mClickEventSupport.addEventListener(listener);
    }

    public void removeClickListener(RawEventListener listener) {
        mClickEventSupport.removeEventListener(listener);
    }

    /**
     * When the platform is OS.DROID, the click bubbles up the parent chain, firing on each
     * ancestor in turn; on other platforms only this element's listeners are notified.
     */
    public void fireClick() {
        mClickEventSupport.fireEvent();
        if (CalroTor.getPlatformType() == OS.DROID && getParent() != null) {
            getParent().fireClick();
        }
    }

    public void addTouchDownListener(RawEventListener listener) {
        mTouchDownEventSupport.addEventListener(listener);
    }

    public void removeTouchDownListener(RawEventListener listener) {
        mTouchDownEventSupport.removeEventListener(listener);
    }

    /**
     * Bubbles to ancestors on OS.DROID only, the same way as fireClick.
     */
    public void fireTouchDown() {
        mTouchDownEventSupport.fireEvent();
        if (CalroTor.getPlatformType() == OS.DROID && getParent() != null) {
            getParent().fireTouchDown();
        }
    }

    public void addTouchUpListener(RawEventListener listener) {
        mTouchUpEventSupport.addEventListener(listener);
    }

    public void removeTouchUpListener(RawEventListener listener) {
        mTouchUpEventSupport.removeEventListener(listener);
    }

    /**
     * Bubbles to ancestors on OS.DROID only, the same way as fireClick.
     */
    public void fireTouchUp() {
        mTouchUpEventSupport.fireEvent();
        if (CalroTor.getPlatformType() == OS.DROID && getParent() != null) {
            getParent().fireTouchUp();
        }
    }

    /**
     * Reports listeners on this element only, not on ancestors that a bubbled event would reach.
     */
    public boolean hasClickEventListeners() {
        return mClickEventSupport.hasListeners();
    }

    public boolean hasTouchUpEventListeners() {
        return mTouchUpEventSupport.hasListeners();
    }

    public boolean hasTouchDownEventListeners() {
        return mTouchDownEventSupport.hasListeners();
    }

    public void addAnimatePropertyRequestedListener(AnimatePropertyRequestedListener listener) {
        mAnimatePropertyRequestedEventSupport.addEventListener(listener);
    }

    public void removeAnimatePropertyRequestedListener(AnimatePropertyRequestedListener listener) {
        mAnimatePropertyRequestedEventSupport.removeEventListener(listener);
    }

    /**
     * Listeners are expected to place an Animator on the event. If none does, an
     * IllegalStateException naming the property is thrown; if several do, the one left on the
     * event is returned.
     */
    public Animator animateProperty(String propertyName, Object endValue) {
        AnimatePropertyRequestedEvent e = new AnimatePropertyRequestedEvent(propertyName, endValue);
        mAnimatePropertyRequestedEventSupport.fireEvent(e);
        if (e.getAnimator() == null) {
            throw new IllegalStateException("Animator not implemented for property " + propertyName);
        }
        return e.getAnimator();
    }

    @Override
    public RenderElement getRenderElement() {
        return this;
    }

    /**
     * The layout-params fields sit here, but their initializers still run at construction with the
     * other field initializers, before the constructor body.
     */
    private RawEventSupport mLayoutParamsChangeEventSupport = new RawEventSupport(this);
    private Layout.LayoutParams mLayoutParams;
    /**
     * Forwards any property change on the current layout params as a raw layout-params-change
     * event, so subscribers hear about changes inside the params as well as about replacement.
     */
    private PropertyChangeListener mLayoutParamsPropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
            mLayoutParamsChangeEventSupport.fireEvent();
        }
    };

    public Layout.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * Does nothing when the new params equal the current ones by ObjectUtil.equal. Otherwise the
     * forwarding listener moves from the old params to the new ones, the new params receive this
     * element's binding context, and both the property change and the raw change event fire.
     */
    public void setLayoutParams(Layout.LayoutParams newParams) {
        if (!ObjectUtil.equal(mLayoutParams, newParams)) {
            if (mLayoutParams != null) {
                mLayoutParams.removePropertyChangeListener(mLayoutParamsPropertyChangeListener);
            }
            Layout.LayoutParams oldParams = mLayoutParams;
            mLayoutParams = newParams;
            if (mLayoutParams != null) {
                mLayoutParams.setBindingContext(getBindingContext());
                mLayoutParams.addPropertyChangeListener(mLayoutParamsPropertyChangeListener);
            }
            firePropertyChange(LAYOUT_PARAMS_PROPERTY, oldParams, mLayoutParams);
            mLayoutParamsChangeEventSupport.fireEvent();
        }
    }

    /**
     * Subscribers are notified both when the params object is replaced and when any property of
     * the current params changes.
     */
    public void addLayoutParamsChangeListener(RawEventListener listener) {
        mLayoutParamsChangeEventSupport.addEventListener(listener);
    }

    public void removeLayoutParamsChangeListener(RawEventListener listener) {
        mLayoutParamsChangeEventSupport.removeEventListener(listener);
    }

    public String getDroidBackgroundResource() {
        return mDroidBackgroundResource;
    }

    public void setDroidBackgroundResource(String droidBackgroundResource) {
        String old = mDroidBackgroundResource;
        mDroidBackgroundResource = droidBackgroundResource;
        firePropertyChange(DROID_BACKGROUND_RESOURCE_PROPERTY, old, droidBackgroundResource);
    }
}
