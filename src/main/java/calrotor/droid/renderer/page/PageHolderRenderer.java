/*
 * A frame renderer whose constructor gives the frame a view id, binds the element through the
 * resolved render-element and layout binders, and then hooks the observer methods, so the current
 * route is shown at once and again on each change. Fragment transactions find the frame through
 * that id, and the layout binder wraps every draw with its pre- and post-draw hooks.
 */
package calrotor.droid.renderer.page;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import calrotor.droid.activity.PageFragment;
import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.DI;
import calrotor.shared.service.ViewIdGeneratorService;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.page.PageHolder;

/**
 * Shows the page for the holder's pageRoute as a PageFragment inside this frame. A new route
 * replaces the fragment; a null route removes it.
 */
public class PageHolderRenderer extends FrameLayout implements ElementRenderer<PageHolder, FrameLayout> {

    private PageHolder mElement;
    private RenderElementBinder mRenderElementBinder;
    private LayoutBinder mLayoutBinder;

    public PageHolderRenderer(PageHolder element, Context context) {
        super(context);
        mElement = element;
        // Fragment transactions find their container by id, so the frame needs one before the
        // first route is shown.
        setId(DI.get(ViewIdGeneratorService.class).generateViewId());

        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());
        // The layout binder must be set before the first draw, because dispatchDraw calls it on
        // every draw without a null check.
        mLayoutBinder = BinderResolver.resolve(getElement(), LayoutBinder.class);
        mLayoutBinder.bind(getElement(), getNativeView());

        // This call comes last because it runs updatePageRoute right away, and that method needs
        // the id set above; it runs again whenever pageRoute changes.
        RendererUtil.bindAndUpdate(this, mElement);
    }

    @ElementObserver("pageRoute")
    protected void updatePageRoute() {
        // The context is the host activity. The transaction runs once the frame is attached.
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        String route = mElement.getPageRoute();
        if (route != null) {
            // replace drops whatever fragment this container already holds, so switching routes
            // never stacks pages; commit only schedules the transaction.
            fragmentManager.beginTransaction().replace(getId(), PageFragment.newInstance(route)).commit();
        } else {
            // Only the fragment currently in this container is removed; if there is none, nothing
            // is committed.
            Fragment fragment = fragmentManager.findFragmentById(getId());
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Tools can draw beneath the children before super draws them, and over them afterwards.
        mLayoutBinder.preDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        mLayoutBinder.postDispatchDraw(canvas);
    }

    @Override
    public PageHolder getElement() {
        return mElement;
    }

    @Override
    public FrameLayout getNativeView() {
        return this;
    }

    public static final class Factory extends ElementRendererFactory<PageHolder> {
        @Override
        public ElementRenderer newRenderer(PageHolder element, Context context) {
            return new PageHolderRenderer(element, context);
        }
    }
}
