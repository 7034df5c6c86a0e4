/*
 * Renders a ScrollView element as an ObservableScrollView and keeps the scroll offset, scrollbar
 * flags and overscroll mode in step with the element. The constructor resolves and binds the
 * render, layout and container binders, then calls RendererUtil.bindAndUpdate. After that it
 * registers the scroll callbacks. Scrolls made by the user flow back to the element in dp. Methods
 * marked @ElementObserver apply named element properties to the view, with scrollTop converted
 * from dp to pixels.
 */
package calrotor.droid.renderer.container;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import calrotor.droid.binder.ContainerBinder;
import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.container.ScrollView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

public class ScrollViewRenderer extends ObservableScrollView implements ElementRenderer<ScrollView, ObservableScrollView> {

    private ScrollView mElement;

    /**
     * Holds the last scroll offset reported by the view, in dp.
     */
    private float mScrollTop = 0;
    protected RenderElementBinder mRenderElementBinder;
    protected LayoutBinder mLayoutBinder;
    private ContainerBinder mContainerBinder;

    public ScrollViewRenderer(ScrollView element, Context context) {
        super(context);
        mElement = element;

        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());
        mLayoutBinder = BinderResolver.resolve(getElement(), LayoutBinder.class);
        mLayoutBinder.bind(getElement(), getNativeView());
        mContainerBinder = BinderResolver.resolve(getElement(), ContainerBinder.class);
        mContainerBinder.bind(getElement(), getNativeView());

        RendererUtil.bindAndUpdate(this, getElement());


        // Only onScrollChanged does any work. Down, up and cancel motion events are ignored.
        setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // The pixel offset is converted to dp before it is stored, which is the same unit
                // updateScrollTop converts back from.
                mScrollTop = SizeConversions.pixelToDp(scrollY);
                mElement.setScrollTop(mScrollTop);
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

    }

    @ElementObserver("scrollTop")
    protected void updateScrollTop() {
        // Keeps the horizontal offset unchanged and moves only vertically. The element's dp value
        // is converted to pixels before scrolling.
        scrollTo(getScrollX(), SizeConversions.dpToPixel(mElement.getScrollTop()));
    }

    @ElementObserver("showHorizontalScrollBar")
    protected void updateShowHorizontalScrollBar() {
        // Scrollbar visibility follows the element's flag each time that property changes.
        setHorizontalScrollBarEnabled(mElement.getShowHorizontalScrollBar());
    }

    @ElementObserver("showVerticalScrollBar")
    protected void updateShowVerticalScrollBar() {
        setVerticalScrollBarEnabled(mElement.getShowVerticalScrollBar());
    }

    @ElementObserver("droidOverscrollMode")
    protected void updateOverscrollMode() {
        // Maps the element's three overscroll options one to one onto Android's View constants.
        // Any other value throws IllegalArgumentException.
        switch (mElement.getDroidOverscrollMode()) {
            case ALWAYS:
                setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                break;
            case IF_CONTENT_SCROLLS:
                setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                break;
            case NEVER:
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lets the layout binder draw before and after the scrolled children.
        mLayoutBinder.preDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        mLayoutBinder.postDispatchDraw(canvas);
    }

    @Override
    public ScrollView getElement() {
        return mElement;
    }

    @Override
    public ObservableScrollView getNativeView() {
        return this;
    }


    /**
     * Creates one ScrollViewRenderer for each ScrollView element.
     */
    public static final class Factory extends ElementRendererFactory<ScrollView> {
        @Override
        public ElementRenderer newRenderer(ScrollView element, Context context) {
            return new ScrollViewRenderer(element, context);
        }
    }
}
