/*
 * Base for layouts whose sub-elements are an ordered reactive list of children. The constructor
 * subscribes to that list. Each removal disposes the old child and detaches its layout-params
 * listener. Each addition binds the child and attaches a listener that re-fires the child through
 * a shared event support. Subclasses supply measuring and placing, and receive one LayoutProxy per
 * child in list order.
 */
package calrotor.shared.ui.layout;

import calrotor.shared.core.event.ObjectEventListener;
import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeEvent;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.reactive.reactivelist.ReactiveList;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CollectionLayout extends Layout {

	/**
	 * The order here is the order subclasses expect in subElementViews.
	 */
	private ReactiveList<RenderElement> mChildren = new ReactiveArrayList<RenderElement>();
	private ObjectEventSupport<RenderElement> mChildrenLayoutParamsChangeEventSupport = new ObjectEventSupport<RenderElement>(this);
	/**
	 * Keeps the exact listener instance for each child so that the same one can be removed later.
	 */
	private Map<RenderElement, RawEventListener> mListenerMap = new HashMap<>();

	public CollectionLayout() {
		// Without this subscription, children added later would never be bound or have their
		// changes forwarded.
		bindCollectionChangeListener();
	}

	// --------------
	// Public Methods
	// --------------

	public abstract Size getSizeThatFits(float widthSpec, float heightSpec, LayoutProxy[] subElementViews);

	/**
	 * Receives the final size; subElementViews must line up one to one with getChildren().
	 */
	public abstract void layoutViews(float width, float height, LayoutProxy[] subElementViews);

	/**
	 * Listeners receive the child whose layout params changed, not the params themselves.
	 */
	public void addChildrenLayoutParamsChangeListener(final ObjectEventListener<RenderElement> listener) {
		mChildrenLayoutParamsChangeEventSupport.addEventListener(listener);
	}

	protected void bindLayoutParamsListener(final RenderElement child) {
		final RawEventListener listener = new RawEventListener() {
			@Override
			public void handleEvent(Object sender) {
				mChildrenLayoutParamsChangeEventSupport.fireEvent(child);
			}
		};
		child.addLayoutParamsChangeListener(listener);
		mListenerMap.put(child, listener);
	}

	protected void unbindLayoutParamsListener(final RenderElement child) {
		child.removeLayoutParamsChangeListener(mListenerMap.remove(child));
	}

	protected void bindCollectionChangeListener() {
		getChildren().addCollectionChangeListener(new CollectionChangeListener<RenderElement>() {
			@Override
			public void handleEvent(Object sender, CollectionChangeEvent<RenderElement> e) {
				// Old items are handled before new ones, so a replacement unbinds the outgoing
				// child first.
				for (RenderElement item : e.getOldItems()) {
					CollectionLayout.this.disposeOldSubElement(item);
					unbindLayoutParamsListener(item);
				}

				for (RenderElement item : e.getNewItems()) {
					CollectionLayout.this.bindNewSubElement(item, true);
					bindLayoutParamsListener(item);
				}
			}
		});
	}

	public ReactiveList<RenderElement> getChildren() {
		return mChildren;
	}

	@Override
	public List<RenderElement> getSubElements() {
		// Returns a copy, so callers can change it without altering the children list.
		return new ArrayList<RenderElement>(getChildren());
	}

	@Override
	public List<RenderElement> getPassingSubElements() {
		return new ArrayList<RenderElement>(getChildren());
	}

	@Override
	public void dispose() {
		// Superclass teardown runs first, then this class's event support and child list.
		super.dispose();
		mChildrenLayoutParamsChangeEventSupport.dispose();
		mChildren.dispose();
	}

}
