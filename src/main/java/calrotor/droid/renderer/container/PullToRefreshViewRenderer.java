/*
 * Renders a PullToRefreshView as a SwipeRefreshLayout that hosts one content view and forwards
 * swipe refreshes to the element. When the user pulls, onRefresh fires a RefreshEvent on the
 * element. The spinner stays visible until a handler signals that the event has finished. The
 * content view is rebuilt through RendererResolver whenever the element's content property
 * changes.
 */
package calrotor.droid.renderer.container;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.util.Out;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.container.PullToRefreshView;

public class PullToRefreshViewRenderer extends SwipeRefreshLayout implements ElementRenderer<PullToRefreshView, SwipeRefreshLayout>, SwipeRefreshLayout.OnRefreshListener {


    private PullToRefreshView mElement;
    private RenderElementBinder mRenderElementBinder;
    private LayoutBinder mLayoutBinder;
    private View mContentView;

    public PullToRefreshViewRenderer(PullToRefreshView element, Context context) {
        super(context);
        mElement = element;

        // The layout is its own refresh listener.
        setOnRefreshListener(this);

        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());
        mLayoutBinder = BinderResolver.resolve(getElement(), LayoutBinder.class);
        mLayoutBinder.bind(getElement(), getNativeView());

        RendererUtil.bindAndUpdate(this, mElement);
    }

    @Override
    public void onRefresh() {
        final PullToRefreshView.RefreshEvent event = new PullToRefreshView.RefreshEvent();

        // The listener is held in an Out so that its own body can read the reference and
        // unregister itself.
        final Out<RawEventListener> listenerWrapper = new Out<>();
        listenerWrapper.obj = new RawEventListener() {
            @Override
            public void handleEvent(Object sender) {
                // Hides the spinner once the refresh is reported finished. Removing the listener
                // limits it to a single response for this event.
                setRefreshing(false);
                event.removeRefreshFinishedListener(listenerWrapper.obj);
            }
        };
        event.addRefreshFinishedListener(listenerWrapper.obj);

        mElement.fireRefresh(event);
    }

    @ElementObserver("content")
    protected void updateContent() {
        // The previous native view is dropped before the new one is added, so this renderer keeps
        // at most one content child in the layout.
        if (mContentView != null) {
            removeView(mContentView);
        }

        if (mElement.getContent() != null) {
            // Resolves a renderer for the new content element and adds that renderer's native view
            // as the child.
            mContentView = RendererResolver.resolve(mElement.getContent(), getContext()).getNativeView();
            addView(mContentView);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // These are the same pre and post hooks used by the other renderers, so the layout binder
        // can draw around the children.
        mLayoutBinder.preDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        mLayoutBinder.postDispatchDraw(canvas);
    }

    @Override
    public PullToRefreshView getElement() {
        return mElement;
    }

    @Override
    public SwipeRefreshLayout getNativeView() {
        return this;
    }

    /**
     * Creates one PullToRefreshViewRenderer for each PullToRefreshView element.
     */
    public static final class Factory extends ElementRendererFactory<PullToRefreshView> {
        @Override
        public ElementRenderer newRenderer(PullToRefreshView element, Context context) {
            return new PullToRefreshViewRenderer(element, context);
        }
    }
}
