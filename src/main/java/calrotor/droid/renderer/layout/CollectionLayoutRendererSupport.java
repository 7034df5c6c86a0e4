package calrotor.droid.renderer.layout;

import android.view.View;
import android.view.ViewGroup;

import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.core.event.ObjectEventListener;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeEvent;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeEventVisitor;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.reactive.reactivelist.ItemsAdded;
import calrotor.shared.core.reactive.reactivelist.ItemsMoved;
import calrotor.shared.core.reactive.reactivelist.ItemsRemoved;
import calrotor.shared.core.reactive.reactivelist.ItemsReplaced;
import calrotor.shared.core.reactive.reactivelist.ItemsReset;
import calrotor.shared.core.reactive.reactivelist.ReactiveList;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.layout.CollectionLayout;
import calrotor.shared.ui.layout.Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a native ViewGroup in step with the element's children list. Child view positions in the
 * group are expected to match element indexes in the list.
 */
public class CollectionLayoutRendererSupport<LayoutT extends CollectionLayout, LayoutParamsT extends Layout.LayoutParams, ViewT extends View> {

    private CollectionLayoutRenderer<LayoutT, LayoutParamsT, ViewT> mRenderer;
    private ViewGroup mViewGroup;
    /**
     * Only children present in this map receive later layout param updates.
     */
    private Map<RenderElement, View> mViewMap = new HashMap<>();
    private ChildrenCollectionChangeEventVisitor mVisitor;

    public CollectionLayoutRendererSupport(CollectionLayoutRenderer<LayoutT, LayoutParamsT, ViewT> renderer) {
        mRenderer = renderer;
        // Normally the native view could be anything, but for a layout we want to ensure that
        // its inherits ViewGroup so we can add children
        ViewT view = mRenderer.getNativeView();

        // Ensure the native view for this renderer is a subclass of ViewGroup so that we can
        // add and remove children from it.
        if (view == null || !(view instanceof ViewGroup)) {
            // Thrown from inside the renderer's constructor, so no renderer is created.
            throw new IllegalArgumentException("Renderer's native view must be a subclass of ViewGroup");
        }
        mViewGroup = ((ViewGroup)view);

        // Create the visitor once and reuse it for every collection change event
        mVisitor = new ChildrenCollectionChangeEventVisitor();
    }

    /**
     * Instantiate renderers for any renderable sub elements which are present initially.
     */
    public void initChildren() {
        // Temporarily suppress layout while adding initial children
        mRenderer.suppressLayout();

        ReactiveList<RenderElement> children = mRenderer.getElement().getChildren();
        for (int i = 0; i < children.size(); i++) {
            // Add view for each child element to the parent ViewGroup
            RenderElement child = children.get(i);
            View subview = RendererResolver.resolve(child, mRenderer.getContext()).getNativeView();
            subview.setId(child.getId());
            // Appended in list order, so view index equals element index. The move, remove and
            // replace handlers depend on this.
            mViewGroup.addView(subview);

            // Inform child that they have been rendered
            mRenderer.getElement().onSubElementRendered(child);
            // Binds element and view
            bindChild(child, subview);
        }

        // Layout is requested only if a child was added, or if onLayout was called during
        // suppression.
        mRenderer.resumeLayout(children.size() > 0);
    }

    /**
     * Call once, after initChildren.
     */
    public void subscribeChildrenCollectionChange() {
        // Add change listener to add renderer for child to ViewGroup
        mRenderer.getElement().getChildren().addCollectionChangeListener(new CollectionChangeListener<RenderElement>() {
            @Override
            public void handleEvent(Object sender, CollectionChangeEvent<RenderElement> event) {
                event.accept(mVisitor);
            }
        });

        // Subscribe to changes in layout params from children and propagate them to the renderer
        mRenderer.getElement().addChildrenLayoutParamsChangeListener(new ObjectEventListener<RenderElement>() {
            @Override
            public void handleEvent(Object sender, RenderElement param) {
                // Events for children that were never bound, or that have already been removed,
                // are ignored.
                if (mViewMap.containsKey(param)) {
                    mRenderer.updateChildLayoutParams((LayoutParamsT) param.getLayoutParams(), mViewMap.get(param));
                }
            }
        });
    }

    private void unbindChild(RenderElement child) {
        // Only the map entry is dropped. The caller removes the view from the group.
        mViewMap.remove(child);
    }

    private void bindChild(RenderElement child, View subview) {
        // The map entry is added before the params are applied, so later param events find this
        // view.
        mViewMap.put(child, subview);
        mRenderer.updateChildLayoutParams((LayoutParamsT) child.getLayoutParams(), subview);
    }

    private class ChildrenCollectionChangeEventVisitor implements CollectionChangeEventVisitor<RenderElement> {

        @Override
        public void visit(ItemsAdded<RenderElement> event) {
            // Temporarily suppress layout while adding children; multiple children may be added at once,
            // and we only care about the final result
            mRenderer.suppressLayout();

            List<RenderElement> items = event.getItems();
            for (int i = 0; i < items.size(); i++) {
                RenderElement child = items.get(i);

                // Add view for each child element to the parent ViewGroup
                View subview = RendererResolver.resolve(child, mRenderer.getContext()).getNativeView();
                subview.setId(child.getId());
                // Keeps the inserted order. For example, index 2 with three items places the views
                // at 2, 3 and 4.
                mViewGroup.addView(subview, event.getIndex() + i);

                // Inform child that they have been rendered
                mRenderer.getElement().onSubElementRendered(child);
                // Binds element and view
                bindChild(child, subview);
            }

            mRenderer.resumeLayout(items.size() > 0);
        }

        @Override
        public void visit(ItemsMoved<RenderElement> event) {
            // A move to the same index changes nothing, and no layout is requested.
            if (event.getOldIndex() != event.getNewIndex()) {
                mRenderer.suppressLayout();

                // Simply removing views from the parent and then adding them again at the new index should work
                List<RenderElement> items = event.getItems();
                // Copy the views in the list so we can remove them
                // from their current locations without removing the rendered views
                ArrayList<View> viewsCopy = new ArrayList<>(items.size());
                int i;
                for (i = 0; i < items.size(); i++) {
                    // Always read at the old index, because each removal shifts the next view down
                    // into that slot. For example, old index 1 with three items reads positions 1,
                    // 2 and 3 in turn.
                    View subview = mViewGroup.getChildAt(event.getOldIndex());
                    viewsCopy.add(subview);

                    // Remove the view from the current location in the list
                    mViewGroup.removeViewAt(event.getOldIndex());
                }

                // Now we just need to add the views again at the new index
                for (i = 0; i < items.size(); i++) {
                    // The new index applies to the group after the moved views are removed. The
                    // map needs no change because the same views are reused.
                    mViewGroup.addView(viewsCopy.get(i), event.getNewIndex() + i);
                }

                mRenderer.resumeLayout(items.size() > 0);
            }
        }

        @Override
        public void visit(ItemsRemoved<RenderElement> event) {
            // Don't fire onLayout if no items removed.
            if (event.getItems().size() > 0) {

                mRenderer.suppressLayout();
                // The range starts at the event index and holds one view per removed item.
                mViewGroup.removeViews(event.getIndex(), event.getItems().size());
                for (int i = 0; i < event.getItems().size(); i++) {
                    RenderElement child = event.getItems().get(i);
                    // NOTE: Removal from ViewGroup is not done here because it might as well be done as a range. Unbind is used instead
                    unbindChild(child);
                }

                // At least one view was removed, so a layout is always requested.
                mRenderer.resumeLayout(true);
            }
        }

        @Override
        public void visit(ItemsReplaced<RenderElement> event) {
            mRenderer.suppressLayout();
            // Replacement simply maps to removes followed by adds
            // First remove the views corresponding to the old elements
            mViewGroup.removeViews(event.getIndex(), event.getOldItems().size());
            int i;
            for (i = 0; i < event.getOldItems().size(); i++) {
                RenderElement child = event.getOldItems().get(i);
                // NOTE: Removal from ViewGroup is not done here because it might as well be done as a range. Unbind is used instead
                unbindChild(child);
            }

            // Now add views corresponding to new elements
            for (i = 0; i < event.getNewItems().size(); i++) {
                RenderElement child = event.getNewItems().get(i);
                // Add a view based on the renderer type
                View subview = RendererResolver.resolve(child, mRenderer.getContext()).getNativeView();
                // Set the view's id according to the child's id so we can find it again in native code if necessary
                subview.setId(child.getId());
                mViewGroup.addView(subview, event.getIndex() + i);

                // Inform child that they have been rendered
                mRenderer.getElement().onSubElementRendered(child);
                // Binds element and view
                bindChild(child, subview);
            }

            // Layout is requested if anything was removed or added.
            mRenderer.resumeLayout(event.getOldItems().size() > 0 || event.getNewItems().size() > 0);
        }

        @Override
        public void visit(ItemsReset<RenderElement> event) {
            mRenderer.suppressLayout();
            // Captured before clearing, so that emptying a non-empty layout still requests a
            // layout.
            int prevChildCount = mViewGroup.getChildCount();
            // Remove all children
            mViewGroup.removeAllViews();
            // Then unbind old elements
            int i;
            for (i = 0; i < event.getOldItems().size(); i++) {
                RenderElement child = event.getOldItems().get(i);
                // NOTE: Removal from ViewGroup is not done here because it might as well be done as a range. Unbind is used instead
                unbindChild(child);
            }

            // Get the full set of new children from the element
            ReactiveList<RenderElement> items = mRenderer.getElement().getChildren();
            // Reset has the same effect as adding a range of new items
            for (i = 0; i < items.size(); i++) {
                RenderElement child = items.get(i);
                // Add a view based on the renderer type
                View subview = RendererResolver.resolve(child, mRenderer.getContext()).getNativeView();
                // Set the view's id according to the child's id so we can find it again in native code if necessary
                subview.setId(child.getId());
                // Plain appends are enough because the group is now empty.
                mViewGroup.addView(subview);

                // Inform child that they have been rendered
                mRenderer.getElement().onSubElementRendered(child);
                // Binds element and view
                bindChild(child, subview);
            }

            mRenderer.resumeLayout(prevChildCount > 0 || items.size() > 0);
        }
    }
}
