/*
 * Shows a Container's single content element inside a FrameLayout wrapper and keeps the wrapper's
 * padding and the content's layout size in sync. When content changes, this binder is passed as a
 * ContentUpdatable to ContentTransitionUtil together with the element's transition mode.
 * getContentView, removeContentView and addNewContent are the operations it exposes for that. With
 * caching on, resolved views are kept per element so showing that element again reuses its view,
 * and the element's dispose action empties that cache.
 */
package calrotor.droid.binder;

import android.view.View;
import android.widget.FrameLayout;

import calrotor.droid.conversion.LayoutSizeConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.container.ContentTransitionUtil;
import calrotor.droid.renderer.container.ContentUpdatable;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.functional.Action;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.container.Container;
import calrotor.shared.ui.layout.Layout;

import java.util.HashMap;
import java.util.Map;

public class ContainerBinderImpl implements ContainerBinder, ContentUpdatable {
    private Container mElement;
    private FrameLayout mContentWrapper;
    protected View mContentView;
    /**
     * Created on the first cached add and keyed by the content element itself, so lookups rely on
     * that element's equals and hashCode.
     */
    private Map<RenderElement, View> mContentViewCache;
    /**
     * Read only in addNewContent, so a change takes effect at the next content add.
     */
    private boolean mCacheContentView = false;

    @Override
    public void bind(Container element, FrameLayout wrapper) {
        mElement = element;
        mContentWrapper = wrapper;
        // Clearing on dispose drops the views the map still holds after they have left the
        // wrapper.
        mElement.registerDisposeAction(new Action() {
            @Override
            public void invoke() {
                if (mContentViewCache != null) {
                    mContentViewCache.clear();
                }
            }
        });
        // Layout params can change without the content itself changing, so they are applied again
        // to the current view on their own event.
        mElement.addContentLayoutParamsChangeListener(new RawEventListener() {
            @Override
            public void handleEvent(Object argument) {
                updateContentLayoutParams();
            }
        });

        RendererUtil.bindAndUpdate(this, mElement);
    }

    @Override
    public void setCacheContentView(boolean cache) {
        mCacheContentView = cache;
    }

    @ElementObserver("padding")
    protected void updatePadding() {
        mContentWrapper.setPadding(
                SizeConversions.dpToPixel(mElement.getPadding().getLeft()),
                SizeConversions.dpToPixel(mElement.getPadding().getTop()),
                SizeConversions.dpToPixel(mElement.getPadding().getRight()),
                SizeConversions.dpToPixel(mElement.getPadding().getBottom())
        );
    }

    @Override
    public void removeContentView(final View contentView) {
        // The view is only detached; with caching on it stays in the map and can be added again
        // later.
        mContentWrapper.removeView(contentView);
    }

    @Override
    public void addNewContent() {
            RenderElement contentElement = mElement.getContent();

            if (contentElement != null) {
                // get cached content view if there is one but only if cache is turned on (default cache is off)
                if (mCacheContentView) {
                    if (mContentViewCache == null) {
                        mContentViewCache = new HashMap<>();
                    }
                    if (mContentViewCache.containsKey(contentElement)) {
                        // A cached view is reused as is, without resolving a new renderer.
                        mContentView = mContentViewCache.get(contentElement);
                    }
                    else {
                        mContentView = RendererResolver.resolve(contentElement, mContentWrapper.getContext()).getNativeView();
                        mContentViewCache.put(contentElement, mContentView);
                    }
                }
                else {
                    mContentView = RendererResolver.resolve(contentElement, mContentWrapper.getContext()).getNativeView();
                }

                // The view is added before its layout params are set, so the params built below
                // replace the defaults the FrameLayout gives it.
                mContentWrapper.addView(mContentView);

                updateContentLayoutParams();

                // Reported only after the view is in the wrapper with its params set.
                mElement.onSubElementRendered(contentElement);

            }
            else {
                // No content leaves nothing attached, and getContentView then returns null.
                mContentView = null;
            }
    }

    private void updateContentLayoutParams() {
        Layout.LayoutParams layoutParams = mElement.getContent().getLayoutParams();

        // Skipped when the content has no params or no view is attached yet, for example if the
        // params event fires before the first add.
        if (layoutParams != null && mContentView != null) {
            // Width and height are converted separately; other FrameLayout params such as gravity
            // stay at their defaults.
            FrameLayout.LayoutParams droidLayoutParams = new FrameLayout.LayoutParams(LayoutSizeConversions.toDroidLayoutSize(layoutParams.getWidth()), LayoutSizeConversions.toDroidLayoutSize(layoutParams.getHeight()));
            mContentView.setLayoutParams(droidLayoutParams);
        }
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @ElementObserver("content")
    protected void updateContent() {
        ContentTransitionUtil.updateContent(this, mElement.getContentTransitionMode());
    }
}
