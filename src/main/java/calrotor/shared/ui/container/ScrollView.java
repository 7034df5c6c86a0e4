package calrotor.shared.ui.container;

/**
 * Represents a scrollable container
 */
public class ScrollView extends Container {

    /**
     * These names are the keys sent with each change event, so listeners that match by name depend
     * on them staying the same.
     */
    public static final String IOS_ALWAYS_BOUNCE_VERTICAL_PROPERTY = "iosAlwaysBounceVertical";
	public static final String IOS_ALWAYS_BOUNCE_HORIZONTAL_PROPERTY = "iosAlwaysBounceHorizontal";
	public static final String SCROLL_TOP_PROPERTY = "scrollTop";
    public static final String DROID_OVERSCROLL_MODE_PROPERTY = "droidOverscrollMode";
    public static final String SHOW_VERTICAL_SCROLL_BAR_PROPERTY = "showVerticalScrollBar";
    public static final String SHOW_HORIZONTAL_SCROLL_BAR_PROPERTY = "showHorizontalScrollBar";

    /**
     * Both bounce flags default to false, so bouncing depends on content size until they are
     * enabled.
     */
    private boolean mIosAlwaysBounceVertical = false;
	
	/**
	 * On iPhone/iPad, scroll views have a little bounce when they reach the end of scrollable content.  The default is false, meaning,
	 * scroll views will only bounce when the content is larger than the scroll views dimension.  Set to true to always bounce.
	 */
	public boolean getIosAlwaysBounceVertical() {
		return mIosAlwaysBounceVertical;
	}
	public void setIosAlwaysBounceVertical(boolean iosAlwaysBounceVertical) {
		Boolean oldValue = mIosAlwaysBounceVertical;
		this.mIosAlwaysBounceVertical = iosAlwaysBounceVertical;
		firePropertyChange(IOS_ALWAYS_BOUNCE_VERTICAL_PROPERTY, oldValue, iosAlwaysBounceVertical);
	}
	
	
	private boolean mIosAlwaysBounceHorizontal = false;
	
	/**
	 * On iPhone/iPad, scroll views have a little bounce when they reach the end of scrollable content.  The default is false, meaning,
	 * scroll views will only bounce when the content is larger than the scroll views dimension.  Set to true to always bounce.
	 */
	public boolean getIosAlwaysBounceHorizontal() {
		return mIosAlwaysBounceHorizontal;
	}
	public void setIosAlwaysBounceHorizontal(boolean iosAlwaysBounceHorizontal) {
		Boolean oldValue = mIosAlwaysBounceHorizontal;
		this.mIosAlwaysBounceHorizontal = iosAlwaysBounceHorizontal;
		firePropertyChange(IOS_ALWAYS_BOUNCE_HORIZONTAL_PROPERTY, oldValue, iosAlwaysBounceHorizontal);
	}
	
	
	/**
	 * Zero is the top. Each set fires a change event with the old and new offsets, even when they
	 * are equal.
	 */
	private float mScrollTop = 0;
	
	/**
	 * Setting this property to a given Y offset will scroll the view to that point. It can be also used to track the current scroll position of the container. 
	 * Setting the property to 0 will scroll to the top.
	 * 
	 * @return The Y offset of the scroll.
	 */
	public float getScrollTop() {
		return mScrollTop;
	}
	public void setScrollTop(float scrollTop) {
		Float oldValue = mScrollTop;
		this.mScrollTop = scrollTop;
		firePropertyChange(SCROLL_TOP_PROPERTY, oldValue, scrollTop);
	}

    /**
     * Modes for controlling the display of the over-scroll indicator that is displayed when a scroll view is scrolled beyond its limits.
     *
     */
    private DroidOverscrollMode mDroidOverscrollMode = DroidOverscrollMode.ALWAYS;
    public DroidOverscrollMode getDroidOverscrollMode() {
        return mDroidOverscrollMode;
    }
    public void setDroidOverscrollMode(DroidOverscrollMode droidOverscrollMode) {
        DroidOverscrollMode oldDroidOverscrollMode = this.mDroidOverscrollMode;
        this.mDroidOverscrollMode = droidOverscrollMode;
        firePropertyChange(DROID_OVERSCROLL_MODE_PROPERTY, oldDroidOverscrollMode, droidOverscrollMode);
    }


    public static enum DroidOverscrollMode {

        /**
         * Always show over-scroll effects in this container.
         */
        ALWAYS,
        /**
         * Only show over-scroll effects in this container if the contents are physically
         * larger than the view.
         */
        IF_CONTENT_SCROLLS,
        /**
         * Never show over-scroll effects in this container.
         */
        NEVER

    }

    /**
     * Both scroll bars are shown by default and must be turned off explicitly.
     */
    private boolean mShowVerticalScrollBar = true;
    /**
     * True if the vertical scroll bar should be displayed
     */
    public boolean getShowVerticalScrollBar() {
        return mShowVerticalScrollBar;
    }
    public void setShowVerticalScrollBar(boolean showVerticalScrollBar) {
        Boolean oldValue = mShowVerticalScrollBar;
        this.mShowVerticalScrollBar = showVerticalScrollBar;
        firePropertyChange(SHOW_VERTICAL_SCROLL_BAR_PROPERTY, oldValue, showVerticalScrollBar);
    }

    private boolean mShowHorizontalScrollBar = true;
    /**
     * True if the horizontal scroll bar should be displayed
     */
    public boolean getShowHorizontalScrollBar() {
        return mShowHorizontalScrollBar;
    }
    public void setShowHorizontalScrollBar(boolean showHorizontalScrollBar) {
        Boolean oldValue = mShowHorizontalScrollBar;
        this.mShowHorizontalScrollBar = showHorizontalScrollBar;
        firePropertyChange(SHOW_HORIZONTAL_SCROLL_BAR_PROPERTY, oldValue, showHorizontalScrollBar);
    }

}
