/*
 * Places each child at the x and y held in its AbsoluteLayout.LayoutParams, offset by this
 * layout's padding. Measuring and laying out both begin with calcChildSizes, which fills
 * mChildSizes with one size per child, in child order, clamped to the room left after the child's
 * offset and the padding. The public methods then read that array. Measuring returns the furthest
 * right and bottom child edges plus padding, capped by the constraint.
 */
package calrotor.shared.ui.layout;

import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Size;

public class AbsoluteLayout extends CollectionLayout {

	/**
	 * Replaced on every calcChildSizes call; index i matches getChildren().get(i) and
	 * subElementViews[i].
	 */
	private Size[] mChildSizes;

	// -------------
	// Public Methods
	// -------------

	@Override
	public Size getSizeThatFits(float widthSpec, float heightSpec, LayoutProxy[] subElementViews) {
		// Sizes are recomputed for these specs, so the array from any earlier call is discarded.
		calcChildSizes(widthSpec, heightSpec, subElementViews);

		float width = 0;
		float height = 0;

		final float widthConstraint = specToConstraint(widthSpec);
		final float heightConstraint = specToConstraint(heightSpec);
		// With no children the loop is skipped and the result is only the padding, still clamped.
		for (int i = 0; i < getChildren().size(); i++) {
			final RenderElement child = getChildren().get(i);
			// Each child must carry this class's LayoutParams; any other kind throws
			// ClassCastException here.
			final LayoutParams childParams = (LayoutParams) child.getLayoutParams();
			final Size childSize = mChildSizes[i];
			width = Math.max(width, childParams.getX() + childSize.getWidth());
			height = Math.max(height, childParams.getY() + childSize.getHeight());
		}

		// Example: with padding 10 on each side and a child at x 20 with width 50, width is 70,
		// then 90 with padding; a width spec of 80 caps it at 80, while UNSPECIFIED becomes
		// Float.MAX_VALUE and leaves 90.
		width = Math.min(widthConstraint, this.getPadding().getLeft() + width + this.getPadding().getRight());
		height = Math.min(heightConstraint, this.getPadding().getTop() + height + this.getPadding().getBottom());

		return new Size(width, height);
	}

	@Override
	public void layoutViews(float width, float height, LayoutProxy[] subElementViews) {
		// Sizes are measured against the final size rather than a spec, so they can differ from
		// those used in getSizeThatFits.
		calcChildSizes(width, height, subElementViews);
		for (int i = 0; i < getChildren().size(); i++) {
			final RenderElement child = getChildren().get(i);
			final LayoutParams childParams = (LayoutParams) child.getLayoutParams();
			final LayoutProxy subview = subElementViews[i];
			final Size childSize = mChildSizes[i];
			// Padding is added only to the position, because the child sizes already leave it out.
			subview.layout(childParams.getX() + this.getPadding().getLeft(), childParams.getY() + this.getPadding().getTop(), childSize.getWidth(),
					childSize.getHeight());
		}
	}

	// -------------
	// Private Methods
	// -------------

	private void calcChildSizes(float widthSpec, float heightSpec, LayoutProxy[] subElementViews) {
		final float widthConstraint = specToConstraint(widthSpec);
		final float heightConstraint = specToConstraint(heightSpec);

		mChildSizes = new Size[getChildren().size()];
		// Checked only when assertions are enabled; otherwise a shorter proxy array throws
		// ArrayIndexOutOfBoundsException in the loop.
		assert subElementViews.length == getChildren().size() : "Different number of layout proxies from element children";
		for (int i = 0; i < getChildren().size(); i++) {
			final LayoutProxy subview = subElementViews[i];
			final RenderElement child = getChildren().get(i);
			final LayoutParams childParams = (LayoutParams) child.getLayoutParams();

			boolean baseSizeComputed = false;
			Size baseSize = Size.ZERO;
			// Room to the right of the child's x, inside the padding, never negative. Example:
			// constraint 200, x 30 and padding 10 on each side give 200 - 30 - 20 = 150, so a
			// fixed width of 180 becomes 150.
			final float maxWidth = Math.max(0, widthConstraint - childParams.getX() - this.getPadding().getLeft() - this.getPadding().getRight());
			final float maxHeight = Math.max(0, heightConstraint - childParams.getY() - this.getPadding().getTop() - this.getPadding().getBottom());
			final float childWidth;
			if (childParams.getWidth() == LayoutSize.MATCH_PARENT) {
				// Padding was already subtracted from maxWidth
				childWidth = maxWidth;
			}
			else if (childParams.getWidth() == LayoutSize.WRAP_CONTENT) {
				// Measured once here and reused below when the height is also WRAP_CONTENT.
				baseSize = subview.getSizeThatFits(maxWidth, maxHeight);
				baseSizeComputed = true;
				childWidth = Math.min(baseSize.getWidth(), maxWidth);
			}
			else {
				childWidth = Math.min(childParams.getWidth(), maxWidth);
			}
			final float childHeight;
			if (childParams.getHeight() == LayoutSize.MATCH_PARENT) {
				// Padding was already subtracted from maxHeight
				childHeight = maxHeight;
			}
			else if (childParams.getHeight() == LayoutSize.WRAP_CONTENT) {
				if (!baseSizeComputed) {
					baseSize = subview.getSizeThatFits(maxWidth, maxHeight);
				}
				childHeight = Math.min(baseSize.getHeight(), maxHeight);
			}
			else {
				// A fixed size is clamped to the room left; AUTO, which is 0, takes this branch
				// and yields 0.
				childHeight = Math.min(childParams.getHeight(), maxHeight);
			}

			mChildSizes[i] = new Size(childWidth, childHeight);
		}
	}

	// -------------
	// Helper Classes
	// -------------

	public static class LayoutParams extends Layout.LayoutParams {
		public static final String X_PROPERTY = "x";
		public static final String Y_PROPERTY = "y";

		/**
		 * Both offsets start at -1 until set and are measured from the inner edge of the padding.
		 */
		private float mX = -1;
		private float mY = -1;

		// ------------
		// Public Methods
		// ------------

		public float getX() {
			return mX;
		}

		public void setX(final float value) {
			final Float oldValue = mX;
			mX = value;
			firePropertyChange(X_PROPERTY, oldValue, value);
		}

		public float getY() {
			return mY;
		}

		public void setY(final float value) {
			final Float oldValue = mY;
			mY = value;
			firePropertyChange(Y_PROPERTY, oldValue, value);
		}
	}

}
