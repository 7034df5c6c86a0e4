/*
 * Abstract render element that adds per-side border width and colour, padding and a background to
 * RenderElement. It also defines the per-child LayoutParams (width, height and margin) that
 * layouts read. Every setter stores the value and then calls firePropertyChange with a name
 * constant and the old and new values. Padding and margin are each held as one Thickness. The
 * per-side setters build a new Thickness and pass it to the whole-value setter, which fires one
 * aggregate event followed by four per-side events. specToConstraint turns the unbounded spec into
 * a number that min() clamps leave untouched.
 */
package calrotor.shared.ui.layout;

import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.drawable.Drawable;

public abstract class Layout extends RenderElement {

	/**
	 * Property names used in change events; the per-side padding names are fired together with the
	 * aggregate padding name.
	 */
	public static final String LEFT_BORDER_WIDTH_PROPERTY = "leftBorderWidth";
	public static final String LEFT_BORDER_COLOR_PROPERTY = "leftBorderColor";
	public static final String TOP_BORDER_WIDTH_PROPERTY = "topBorderWidth";
	public static final String TOP_BORDER_COLOR_PROPERTY = "topBorderColor";
	public static final String RIGHT_BORDER_WIDTH_PROPERTY = "rightBorderWidth";
	public static final String RIGHT_BORDER_COLOR_PROPERTY = "rightBorderColor";
	public static final String BOTTOM_BORDER_WIDTH_PROPERTY = "bottomBorderWidth";
	public static final String BOTTOM_BORDER_COLOR_PROPERTY = "bottomBorderColor";
	public static final String PADDING_PROPERTY = "padding";
	public static final String PADDING_LEFT_PROPERTY = "paddingLeft";
	public static final String PADDING_TOP_PROPERTY = "paddingTop";
	public static final String PADDING_RIGHT_PROPERTY = "paddingRight";
	public static final String PADDING_BOTTOM_PROPERTY = "paddingBottom";
	public static final String BACKGROUND_PROPERTY = "background";

	public static class LayoutParams extends ReactiveObject {
		public static final String WIDTH_PROPERTY = "width";
		public static final String HEIGHT_PROPERTY = "height";
		public static final String MARGIN_PROPERTY = "margin";
		public static final String MARGIN_LEFT_PROPERTY = "marginLeft";
		public static final String MARGIN_TOP_PROPERTY = "marginTop";
		public static final String MARGIN_RIGHT_PROPERTY = "marginRight";
		public static final String MARGIN_BOTTOM_PROPERTY = "marginBottom";

		/**
		 * Children default to WRAP_CONTENT on both axes, so they are measured unless sized
		 * explicitly.
		 */
		private float mWidth = LayoutSize.WRAP_CONTENT;
		private float mHeight = LayoutSize.WRAP_CONTENT;
		/**
		 * Zero on all sides until set.
		 */
		private Thickness mMargin = Thickness.ZERO;

		public float getWidth() {
			return mWidth;
		}

		public void setWidth(final float value) {
			final Float oldValue = mWidth;
			mWidth = value;
			firePropertyChange(WIDTH_PROPERTY, oldValue, value);
		}

		public float getHeight() {
			return mHeight;
		}

		public void setHeight(final float value) {
			final Float oldValue = mHeight;
			mHeight = value;
			firePropertyChange(HEIGHT_PROPERTY, oldValue, value);
		}

		public Thickness getMargin() {
			return mMargin;
		}

		public void setMargin(final Thickness value) {
			// Side values are read before the assignment because the getters read mMargin; reading
			// them afterwards would report the new margin as the old one.
			final float prevMarginLeft = getMarginLeft();
			final float prevMarginTop = getMarginTop();
			final float prevMarginRight = getMarginRight();
			final float prevMarginBottom = getMarginBottom();

			final Thickness oldValue = mMargin;
			mMargin = value;

			// Five calls in this order: the whole margin, then left, top, right and bottom.
			firePropertyChange(MARGIN_PROPERTY, oldValue, value);
			firePropertyChange(MARGIN_LEFT_PROPERTY, prevMarginLeft, getMarginLeft());
			firePropertyChange(MARGIN_TOP_PROPERTY, prevMarginTop, getMarginTop());
			firePropertyChange(MARGIN_RIGHT_PROPERTY, prevMarginRight, getMarginRight());
			firePropertyChange(MARGIN_BOTTOM_PROPERTY, prevMarginBottom, getMarginBottom());
		}

		public float getMarginLeft() {
			return getMargin().getLeft();
		}

		public void setMarginLeft(float value) {
			// Only the left side changes, but firePropertyChange is still called for each side,
			// with equal old and new values for the three untouched ones.
			setMargin(getMargin().builder().left(value).build());
		}

		public float getMarginTop() {
			return getMargin().getTop();
		}

		public void setMarginTop(float value) {
			setMargin(getMargin().builder().top(value).build());
		}

		public float getMarginRight() {
			return getMargin().getRight();
		}

		public void setMarginRight(float value) {
			setMargin(getMargin().builder().right(value).build());
		}

		public float getMarginBottom() {
			return getMargin().getBottom();
		}

		public void setMarginBottom(float value) {
			setMargin(getMargin().builder().bottom(value).build());
		}
	}

	/**
	 * Border widths start at 0 and colours at Color.DEFAULT; mBackground stays null until set.
	 */
	private float mLeftBorderWidth;
	private float mTopBorderWidth;
	private float mRightBorderWidth;
	private float mBottomBorderWidth;
	private Thickness mPadding = Thickness.ZERO;
	private Color mLeftBorderColor = Color.DEFAULT;
	private Color mTopBorderColor = Color.DEFAULT;
	private Color mRightBorderColor = Color.DEFAULT;
	private Color mBottomBorderColor = Color.DEFAULT;
	private Drawable mBackground;

	public float getLeftBorderWidth() {
		return mLeftBorderWidth;
	}

	public void setLeftBorderWidth(float value) {
		// Boxed before the assignment so the change event carries the previous width.
		final Float oldValue = mLeftBorderWidth;
		mLeftBorderWidth = value;
		firePropertyChange(LEFT_BORDER_WIDTH_PROPERTY, oldValue, value);
	}

	public Color getLeftBorderColor() {
		return mLeftBorderColor;
	}

	public void setLeftBorderColor(Color value) {
		final Color oldValue = mLeftBorderColor;
		mLeftBorderColor = value;
		firePropertyChange(LEFT_BORDER_COLOR_PROPERTY, oldValue, value);
	}

	public float getTopBorderWidth() {
		return mTopBorderWidth;
	}

	public void setTopBorderWidth(float value) {
		final Float oldValue = mTopBorderWidth;
		mTopBorderWidth = value;
		firePropertyChange(TOP_BORDER_WIDTH_PROPERTY, oldValue, value);
	}

	public Color getTopBorderColor() {
		return mTopBorderColor;
	}

	public void setTopBorderColor(Color value) {
		final Color oldValue = mTopBorderColor;
		mTopBorderColor = value;
		firePropertyChange(TOP_BORDER_COLOR_PROPERTY, oldValue, value);
	}

	public float getRightBorderWidth() {
		return mRightBorderWidth;
	}

	public void setRightBorderWidth(float value) {
		final Float oldValue = mRightBorderWidth;
		mRightBorderWidth = value;
		firePropertyChange(RIGHT_BORDER_WIDTH_PROPERTY, oldValue, value);
	}

	public Color getRightBorderColor() {
		return mRightBorderColor;
	}

	public void setRightBorderColor(Color value) {
		final Color oldValue = mRightBorderColor;
		mRightBorderColor = value;
		firePropertyChange(RIGHT_BORDER_COLOR_PROPERTY, oldValue, value);
	}

	public float getBottomBorderWidth() {
		return mBottomBorderWidth;
	}

	public void setBottomBorderWidth(final float value) {
		final Float oldValue = mBottomBorderWidth;
		mBottomBorderWidth = value;
		firePropertyChange(BOTTOM_BORDER_WIDTH_PROPERTY, oldValue, value);
	}

	public Color getBottomBorderColor() {
		return mBottomBorderColor;
	}

	public void setBottomBorderColor(Color value) {
		final Color oldValue = mBottomBorderColor;
		mBottomBorderColor = value;
		firePropertyChange(BOTTOM_BORDER_COLOR_PROPERTY, oldValue, value);
	}

	public Thickness getPadding() {
		return mPadding;
	}

	public void setPadding(Thickness value) {
		// Same order as setMargin: capture the sides, swap the Thickness, then fire the aggregate
		// and the four sides. Example: with padding 5 all round, setPaddingTop(12) reports top 5
		// to 12 and the other three sides 5 to 5.
		final float prevPaddingLeft = getPaddingLeft();
		final float prevPaddingTop = getPaddingTop();
		final float prevPaddingRight = getPaddingRight();
		final float prevPaddingBottom = getPaddingBottom();

		final Thickness oldValue = mPadding;
		mPadding = value;

		firePropertyChange(PADDING_PROPERTY, oldValue, value);
		firePropertyChange(PADDING_LEFT_PROPERTY, prevPaddingLeft, getPaddingLeft());
		firePropertyChange(PADDING_TOP_PROPERTY, prevPaddingTop, getPaddingTop());
		firePropertyChange(PADDING_RIGHT_PROPERTY, prevPaddingRight, getPaddingRight());
		firePropertyChange(PADDING_BOTTOM_PROPERTY, prevPaddingBottom, getPaddingBottom());
	}

	public float getPaddingLeft() {
		return getPadding().getLeft();
	}

	public void setPaddingLeft(float value) {
		setPadding(getPadding().builder().left(value).build());
	}

	public float getPaddingTop() {
		return getPadding().getTop();
	}

	public void setPaddingTop(float value) {
		setPadding(getPadding().builder().top(value).build());
	}

	public float getPaddingRight() {
		return getPadding().getRight();
	}

	public void setPaddingRight(float value) {
		setPadding(getPadding().builder().right(value).build());
	}

	public float getPaddingBottom() {
		return getPadding().getBottom();
	}

	public void setPaddingBottom(float value) {
		setPadding(getPadding().builder().bottom(value).build());
	}

	/**
	 * Final, so every subclass uses this same mapping and none can override it.
	 */
	protected final float specToConstraint(final float spec) {
		// Example: a spec of -1 (UNSPECIFIED) becomes Float.MAX_VALUE, so Math.min(constraint,
		// content) returns the content size; any other spec, 0 included, is used as it is.
		return spec == LayoutSpec.UNSPECIFIED ? Float.MAX_VALUE : spec;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setBackground(Drawable value) {
		// There is no null check, so passing null clears the background.
		final Drawable oldValue = mBackground;
		mBackground = value;
		firePropertyChange(BACKGROUND_PROPERTY, oldValue, value);
	}

}
