/*
 * Holds at most one content element on top of a layout, and keeps listeners, sub-element lists and
 * change events in step with it. setContent binds the new element, moves the layout-params
 * listener from the old content to the new, stores it and fires the content change. Only after
 * that is the old element handed to disposeOldSubElement. Layout-params changes of the current
 * content are relayed through one shared listener to this container's own listeners, and the
 * sub-element lists append the content after those of the base layout.
 */
package calrotor.shared.ui.container;

import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.event.RawEventSupport;
import calrotor.shared.core.functional.Immu;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.layout.Layout;

import java.util.List;

/**
 * An element that contains another element
 */
public abstract class Container extends Layout {

	public static final String CONTENT_TRANSITION_MODE_PROPERTY = "contentTransitionMode";
	public static final String CONTENT_PROPERTY = "content";

	/**
	 * The render element inside this container, this is null if it is empty
	 */
	protected RenderElement mContent;

    private ContentTransitionMode mContentTransitionMode = ContentTransitionMode.NONE;

    public ContentTransitionMode getContentTransitionMode() {
        return mContentTransitionMode;
    }
    public void setContentTransitionMode(ContentTransitionMode contentTransitionMode) {
        ContentTransitionMode oldContentTransitionMode = this.mContentTransitionMode;
        this.mContentTransitionMode = contentTransitionMode;
        firePropertyChange(CONTENT_TRANSITION_MODE_PROPERTY, oldContentTransitionMode, contentTransitionMode);
    }
    
    public static final String ASYNC_CONTENT_PROPERTY = "asyncContent";

    /**
     * The render element inside this container, this is null if it is empty
     */
    public RenderElement getContent() {
        return mContent;
    }

    private boolean mAsyncContent = false;

    public boolean getAsyncContent() {
        return mAsyncContent;
    }
    public void setAsyncContent(boolean asyncContent) {
        Boolean oldValue = mAsyncContent;
        mAsyncContent = asyncContent;
        firePropertyChange(ASYNC_CONTENT_PROPERTY, oldValue, asyncContent);
    }


    /**
     * Sets the render element inside this container, this is null if it is empty
     *
     */
    public void setContent(RenderElement content) {
        RenderElement oldContent = mContent;
        // When ObjectUtil.equal reports the old and new element as equal, nothing is bound,
        // unbound, fired or disposed.
        if (!ObjectUtil.equal(oldContent, content)) {
            if (content != null) {
                // The new element is bound before it is stored or announced, so content-change
                // listeners already receive a bound element.
                bindNewSubElement(content, true);
            }

            unbindLayoutParamsListener(oldContent);

            this.mContent = content;
            firePropertyChange(CONTENT_PROPERTY, oldContent, content);

            bindLayoutParamsListener(content);
            
            // The old element is handed off last, after the change event, so listeners still get
            // it as the old value before disposeOldSubElement sees it.
            disposeOldSubElement(oldContent);
        }
    }
    
    
    private RawEventSupport mContentLayoutParamsChangeEventSupport = new RawEventSupport(this);
    /**
     * One listener instance serves every content element, so the remove in
     * unbindLayoutParamsListener matches the earlier add.
     */
    private RawEventListener mContentLayoutParamsChangeListener = new RawEventListener() {
		@Override
		public void handleEvent(Object sender) {
			// Re-fires any layout-params change of the current content as this container's own
			// event, without passing the sender on.
			mContentLayoutParamsChangeEventSupport.fireEvent();
		}
    };

    public void addContentLayoutParamsChangeListener(RawEventListener listener) {
        mContentLayoutParamsChangeEventSupport.addEventListener(listener);
    }
    public void removeContentLayoutParamsChangeListener(RawEventListener listener) {
        mContentLayoutParamsChangeEventSupport.removeEventListener(listener);
    }
    
    protected void bindLayoutParamsListener(RenderElement content) {
		if (content != null) {
			content.addLayoutParamsChangeListener(mContentLayoutParamsChangeListener);
		}
	}
    protected void unbindLayoutParamsListener(RenderElement content) {
		if (content != null) {
			content.removeLayoutParamsChangeListener(mContentLayoutParamsChangeListener);
		}
	}

    @Override
	public List<RenderElement> getSubElements() {
		// With content present it is appended to the base layout's list through Immu.add; with
		// none, the base list is returned unchanged.
		return getContent() != null ? Immu.add(super.getSubElements(), getContent()) : super.getSubElements();
	}
	@Override
	public List<RenderElement> getPassingSubElements() {
		return getContent() != null ? Immu.add(super.getPassingSubElements(), getContent()) : super.getPassingSubElements();
	}

}
