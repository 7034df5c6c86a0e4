package calrotor.shared.ui.layout;

/**
 * Sentinels for LayoutParams width and height. They are compared by equality, so a literal -1 or
 * -2 is read as a sentinel.
 */
public final class LayoutSize {
	/**
	 * Special value for the width or height of a View that is 0 px
	 */
	public static final int AUTO = 0;
	/**
	 * Special value for the width or height of a View that specifies that the
	 * size of the view should be as big as its parent (minus padding).
	 */
	public static final int MATCH_PARENT = -1;
	/**
	 * Special value for the width or height of a View that specifies that the
	 * size of the view should be as large as needed to contain its content (plus
	 * padding).
	 */
	public static final int WRAP_CONTENT = -2;

}
