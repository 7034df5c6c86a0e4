/*
 * Lays its children out in a single row or a single column, depending on orientation.
 * getSizeThatFits measures in two phases. First, children with a fixed or wrapped size along the
 * layout axis are measured in order. Then each weighted or MATCH_PARENT child takes a share of the
 * width or height still left, in proportion to its weight. The measuring pass stores the content
 * size and every child's size in fields, and layoutViews reruns that pass before reading those
 * fields to place children one after another. Children from getChildren() and the views array are
 * paired by index, so both must have the same length and order.
 */
package calrotor.shared.ui.layout;

import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Size;

public class LinearLayout extends CollectionLayout {

    /**
     * Property names passed to firePropertyChange by the matching setters below, so listeners can
     * tell which setting changed.
     */
    public static final String ORIENTATION_PROPERTY = "orientation";
    public static final String HORIZONTAL_GRAVITY_PROPERTY = "horizontalGravity";
    public static final String VERTICAL_GRAVITY_PROPERTY = "verticalGravity";
    public static final String WEIGHT_SUM_PROPERTY = "weightSum";

    /**
     * Defaults to a row; a null value makes the switch statements in getSizeThatFits and
     * layoutViews throw NullPointerException.
     */
    private Orientation mOrientation = Orientation.HORIZONTAL;
    /**
     * Read only by the horizontal layout pass, to place the whole row of children; NONE behaves
     * like LEFT.
     */
    private HorizontalGravity mHorizontalGravity = HorizontalGravity.NONE;
    /**
     * Read only by the vertical layout pass, to place the whole column; NONE behaves like TOP.
     */
    private VerticalGravity mVerticalGravity = VerticalGravity.NONE;
    /**
     * Zero, or any value below the summed child weights, means the weighted children split all
     * leftover space; a larger value leaves part of it unclaimed. Example: weights 1 and 2 with
     * weightSum 6 hand out only half of the leftover space.
     */
    private float mWeightSum = 0;

    /**
     * Results of the most recent measuring pass, written by computeLayoutHorizontal or
     * computeLayoutVertical; they include padding but are capped at the constraint the spec gave.
     */
    private float mTotalContentWidth;
    private float mTotalContentHeight;
    /**
     * Per-child sizes from the last measuring pass, without margins, indexed like getChildren()
     * and the views array; the layout loops read these, so they must come from a pass over the
     * same children.
     */
    private Size[] mChildSizes;

    public Orientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(Orientation orientation) {
        Orientation oldValue = mOrientation;
        mOrientation = orientation;
        firePropertyChange(ORIENTATION_PROPERTY, oldValue, mOrientation);
    }

    public HorizontalGravity getHorizontalGravity() {
        return mHorizontalGravity;
    }

    public void setHorizontalGravity(HorizontalGravity horizontalGravity) {
        HorizontalGravity oldValue = mHorizontalGravity;
        mHorizontalGravity = horizontalGravity;
        firePropertyChange(HORIZONTAL_GRAVITY_PROPERTY, oldValue, mHorizontalGravity);
    }

    public VerticalGravity getVerticalGravity() {
        return mVerticalGravity;
    }

    public void setVerticalGravity(VerticalGravity verticalGravity) {
        VerticalGravity oldValue = mVerticalGravity;
        mVerticalGravity = verticalGravity;
        firePropertyChange(VERTICAL_GRAVITY_PROPERTY, oldValue, mVerticalGravity);
    }

    public float getWeightSum() {
        return mWeightSum;
    }

    public void setWeightSum(float weightSum) {
        Float oldValue = mWeightSum;
        mWeightSum = weightSum;
        firePropertyChange(WEIGHT_SUM_PROPERTY, oldValue, mWeightSum);
    }

    /**
     * Picks the measuring pass for the current orientation, which fills mTotalContentWidth and
     * mTotalContentHeight as a side effect, then wraps them in a new Size; calling it also
     * replaces mChildSizes.
     */
    @Override
    public Size getSizeThatFits(float widthSpec, float heightSpec, LayoutProxy[] views) {
        switch (getOrientation()) {
            case HORIZONTAL:
                computeLayoutHorizontal(widthSpec, heightSpec, views);
                break;
            case VERTICAL:
                computeLayoutVertical(widthSpec, heightSpec, views);
                break;
            default:
                throw new IllegalStateException("Unknown orientation: " + getOrientation());
        }

        return new Size(mTotalContentWidth, mTotalContentHeight);
    }

    /**
     * Places each child through LayoutProxy.layout; the chosen pass measures again with the given
     * width and height before placing, so it does not depend on an earlier getSizeThatFits call.
     */
    @Override
    public void layoutViews(float width, float height, LayoutProxy[] views) {
        switch (getOrientation()) {
            case HORIZONTAL:
                layoutHorizontal(width, height, views);
                break;
            case VERTICAL:
                layoutVertical(width, height, views);
                break;
            default:
                throw new IllegalStateException("Invalid orientation: " + getOrientation());
        }
    }

    /**
     * Resolves one child's width and height within the given bounds. A weight along the layout
     * axis, or MATCH_PARENT, takes the full bound. WRAP_CONTENT asks the view to measure itself
     * and clamps the answer, and any other value is taken as an explicit size clamped to the
     * bound. Every branch keeps the result between 0 and the bound, and the view is measured at
     * most once per call. Example: an explicit width of 120 with a bound of 80 gives 80.
     */
    private Size calcChildSize(RenderElement child, LayoutProxy view, float maxWidth, float maxHeight) {
        // Stays ZERO unless a WRAP_CONTENT branch asks the view to measure; it is only read in
        // those branches.
        Size childSize = Size.ZERO;
        boolean childSizeComputed = false;

        float childWidth;
        // The cast throws ClassCastException if a child carries layout params of another type, so
        // every child of this layout needs LinearLayout.LayoutParams.
        LayoutParams childLp = (LayoutParams) child.getLayoutParams();
        // A weight only counts on the layout axis; in a column the child's declared width applies
        // even when it is weighted.
        if (childLp.getWeight() > 0 && getOrientation() == Orientation.HORIZONTAL) {
            // the child wants to fill any remaining space!
            childWidth = Math.max(0, maxWidth);
        }
        else if (childLp.getWidth() == LayoutSize.WRAP_CONTENT) {
            // the child wants to just wrap the content
            childSize = view.getSizeThatFits(maxWidth, maxHeight);
            // Remembers that the view was measured, so the height branch below reuses the same
            // Size instead of measuring again.
            childSizeComputed = true;
            childWidth = Math.max(0, Math.min(childSize.getWidth(), maxWidth));
        }
        else if (childLp.getWidth() == LayoutSize.MATCH_PARENT) {
            // the child wants to fill in the space available to it! this is basically the same as option 1 but we're looking at width
            childWidth = Math.max(0, maxWidth);
        }
        else {
            // the child wants to use a specific size! (if it can...)
            childWidth = Math.max(0, Math.min(childLp.getWidth(), maxWidth));
        }

        float childHeight;
        // Same rule on the other axis: a weighted child in a column fills the height bound, while
        // in a row its declared height applies.
        if (childLp.getWeight() > 0 && getOrientation() == Orientation.VERTICAL) {
            // the child wants to fill any remaining space!
            childHeight = Math.max(0, maxHeight);
        }
        else if (childLp.getHeight() == LayoutSize.WRAP_CONTENT) {
            // the child wants to just wrap the content
            if (!childSizeComputed) {
                childSize = view.getSizeThatFits(maxWidth, maxHeight);
            }
            childHeight = Math.max(0, Math.min(childSize.getHeight(), maxHeight));
        }
        else if (childLp.getHeight() == LayoutSize.MATCH_PARENT) {
            // the child wants to fill in the space available to it! this is basically the same as option 1 but we're looking at height
            childHeight = Math.max(0, maxHeight);
        }
        else {
            // the child wants to use a specific size! (if it can...)
            childHeight = Math.max(0, Math.min(childLp.getHeight(), maxHeight));
        }

        return new Size(childWidth, childHeight);
    }

    /**
     * Measures a row in two phases. Phase one walks the children in order and measures each
     * non-filling child against the width not yet claimed by the children before it; for fill
     * children it only reserves their margins. Phase two gives each weighted child weight ×
     * leftover ÷ remaining weight sum, and each unweighted MATCH_PARENT child all of the leftover.
     * Example: width 300, no padding or margins, one 100-wide child and weights 1 and 2. The
     * leftover is 200, so the first weighted child gets 1×200/3 ≈ 66.7; then leftover 133.3 and
     * sum 2 give the second 133.3, filling 300 exactly.
     */
    private void computeLayoutHorizontal(float widthSpec, float heightSpec, LayoutProxy[] views) {
        // Children and views are paired by index; the assert checks this only when assertions are
        // enabled with -ea.
        assert(getChildren().size() == views.length);
        int numChildren = views.length;

        // Despite its name, this accumulates the width already claimed: measured children with
        // their margins, plus the margins of fill children.
        float remainingWidth = 0;
        float totalChildHeight = 0;
        boolean childWantsToFillWidth = false;
        float weightSumUsed = 0;

        // Bounds for the whole row; padding is subtracted separately each time a child's bound is
        // computed.
        float widthRemaining = specToConstraint(widthSpec);
        float heightRemaining = specToConstraint(heightSpec);

        // phase 1: find any child that is a "child width preference" and that doesn't want to fill extra space!
        Size[] sizeArray = new Size[numChildren];
        // Order matters: each child is bounded by the width left after the children before it, so
        // an early wide child can squeeze later ones down to zero.
        for (int i = 0; i < numChildren; i++) {
            LayoutProxy view = views[i];
            LayoutParams lp = (LayoutParams) getChildren().get(i).getLayoutParams();
            // Fill children are only counted here; reserving their margins now means phase two's
            // leftover already excludes them.
            if ((lp.getWeight() > 0) || (lp.getWidth() == LayoutSize.MATCH_PARENT)) {
                // child wants to fill! doesn't matter if it has a preferred size or not!
                // but for now, let's just skip it since it will be dealt with later
                remainingWidth += Math.max(0, lp.getMargin().getLeft() + lp.getMargin().getRight());
                // Summed so that a weightSum of 0, or one smaller than the real total, falls back
                // to the real total in phase two.
                weightSumUsed += lp.getWeight();
                // Weightless MATCH_PARENT children still trigger phase two even when the weight
                // total is zero.
                childWantsToFillWidth = childWantsToFillWidth || (lp.getWidth() == LayoutSize.MATCH_PARENT);
                continue;
            }

            // now let's actually measure the child!
            float childMaxHeight = Math.max(0, heightRemaining - getPadding().getTop() - lp.getMargin().getTop() - lp.getMargin().getBottom() - getPadding().getBottom());
            // Subtracting the width claimed so far is what gives earlier children priority.
            float childMaxWidth = Math.max(0, widthRemaining - remainingWidth - getPadding().getLeft() - getPadding().getRight() - lp.getMargin().getLeft() - lp.getMargin().getRight());
            Size childSize = calcChildSize(getChildren().get(i), view, childMaxWidth, childMaxHeight);
            sizeArray[i] = childSize;

            // Margins count toward claimed width; Math.max keeps negative margins from making this
            // step below zero.
            float childFinalWidth = Math.max(0, childSize.getWidth() + lp.getMargin().getLeft() + lp.getMargin().getRight());
            remainingWidth += childFinalWidth;
            // The tallest child, margins included, sets the row's content height.
            totalChildHeight = Math.max(totalChildHeight, childSize.getHeight() + lp.getMargin().getTop() + lp.getMargin().getBottom());
        }

        // phase 2: spread the remaining width out among the children that want to fill the space
        if ((weightSumUsed > 0) || childWantsToFillWidth) {
            // Example: child weights 1 and 2 with weightSum 0 give 3; with weightSum 6 the sum
            // stays 6, so only half of the leftover gets handed out.
            float currentWeightSum = Math.max(getWeightSum(), weightSumUsed);

            for (int i = 0; i < numChildren; i++) {
                LayoutProxy view = views[i];
                LayoutParams lp = (LayoutParams) getChildren().get(i).getLayoutParams();
                // Non-fill children were sized in phase one and keep those sizes.
                if (!(lp.getWeight() > 0) && (lp.getWidth() != LayoutSize.MATCH_PARENT)) {
                    // the child doesn't want to fill! don't recompute it
                    continue;
                }

                // how much space is "left" for the child to take!
                float availableWidth = Math.max(0, widthRemaining - remainingWidth - getPadding().getLeft() - getPadding().getRight());

                // An unweighted MATCH_PARENT child gets all of the leftover, so any fill children
                // after it in order receive nothing.
                float childMaxWidth = (lp.getWeight() > 0) ? (lp.getWeight() * availableWidth / currentWeightSum) : availableWidth;
                float childMaxHeight = Math.max(0, heightRemaining - getPadding().getTop() - lp.getMargin().getTop() - lp.getMargin().getBottom() - getPadding().getBottom());

                // finally, compute the size of the child view itself
                Size childSize = calcChildSize(getChildren().get(i), view, childMaxWidth, childMaxHeight);
                sizeArray[i] = childSize;
                // Removing the weight just used keeps later shares proportional, as in the
                // 300-wide example above.
                currentWeightSum -= Math.max(0, lp.getWeight());
                // The margin is not added again because phase one already reserved it.
                remainingWidth += Math.max(0, childSize.getWidth());
                totalChildHeight = Math.max(totalChildHeight, childSize.getHeight() + lp.getMargin().getTop() + lp.getMargin().getBottom());
            }
        }

        // Content size includes padding but is capped at the constraint, so overflowing children
        // never make the row report more than it was given.
        mTotalContentWidth = Math.min(widthRemaining, getPadding().getLeft() + remainingWidth + getPadding().getRight());
        mTotalContentHeight = Math.min(heightRemaining, getPadding().getTop() + totalChildHeight + getPadding().getBottom());
        // Published for layoutHorizontal to read.
        mChildSizes = sizeArray;
    }

    /**
     * Lays out a row by measuring again, then walking the children left to right and advancing a
     * running x by each child's width plus margins.
     */
    private void layoutHorizontal(float widthSpec, float heightSpec, LayoutProxy[] views) {
        assert(getChildren().size() == views.length);
        int numChildren = getChildren().size();

        // Must run first: it refreshes mTotalContentWidth and mChildSizes for these exact specs,
        // which the gravity math and the loop below read.
        computeLayoutHorizontal(widthSpec, heightSpec, views);

        // and now that the hard work is done, let's lay the child views out
        float widthRemaining = specToConstraint(widthSpec);
        float heightRemaining = specToConstraint(heightSpec);
        float startFrameX;

        switch (getHorizontalGravity()) {
            case NONE:
            case LEFT:
                startFrameX = getPadding().getLeft();
                break;
            // Example with zero padding: width 300 and content 200 start the run at 50, and RIGHT
            // would start it at 100. Both are clamped to at least the left padding, so an
            // overflowing row never starts left of it.
            case CENTER:
                //centered
                startFrameX = Math.max(getPadding().getLeft(), getPadding().getLeft() + ((widthRemaining - getPadding().getLeft() - mTotalContentWidth - getPadding().getRight()) / 2));
                break;
            case RIGHT:
                startFrameX = Math.max(getPadding().getLeft(), getPadding().getLeft() + (widthRemaining - getPadding().getLeft() - mTotalContentWidth - getPadding().getRight()));
                break;
            default:
                throw new IllegalStateException("Invalid horizontal gravity: " + getHorizontalGravity());
        }

        for (int i = 0; i < numChildren; i++) {
            LayoutProxy view = views[i];
            LayoutParams lp = (LayoutParams) getChildren().get(i).getLayoutParams();
            Size size = mChildSizes[i];

            // Equals the height bound each child was just measured against, so the CENTER and
            // BOTTOM offsets below are never negative.
            float childAvailableHeight = Math.max(0, heightRemaining - getPadding().getTop() - lp.getMargin().getTop() - lp.getMargin().getBottom() - getPadding().getBottom());

            // Each child's own vertical gravity places it within that bound; NONE behaves like
            // TOP. Example: a bound of 100 and a child height of 40 put the child 30 below its top
            // margin when centered and 60 below when at the bottom.
            switch(lp.getVerticalGravity()) {
                case NONE:
                case TOP:
                    // child is on the top!
                    view.layout(lp.getMargin().getLeft() + startFrameX, getPadding().getTop() + lp.getMargin().getTop(), size.getWidth(), size.getHeight());
                    break;
                case CENTER:
                    // child is centered!
                    view.layout(lp.getMargin().getLeft() + startFrameX, getPadding().getTop() + lp.getMargin().getTop() + ((childAvailableHeight - size.getHeight()) / 2), size.getWidth(), size.getHeight());
                    break;
                case BOTTOM:
                    // child is on the bottom!
                    view.layout(lp.getMargin().getLeft() + startFrameX, getPadding().getTop() + lp.getMargin().getTop() + childAvailableHeight - size.getHeight(), size.getWidth(), size.getHeight());
                    break;
                default:
                    throw new IllegalStateException("Invalid vertical gravity: " + lp.getVerticalGravity());
            }

            // and finally, move the frame over
            startFrameX += Math.max(0, size.getWidth() + lp.getMargin().getLeft() + lp.getMargin().getRight());
        }
    }

    /**
     * Column counterpart of computeLayoutHorizontal: the same two phases run with height as the
     * shared axis. Earlier children claim height first, weighted and MATCH_PARENT children split
     * what remains, and the widest child with margins sets the content width.
     */
    private void computeLayoutVertical(float widthSpec, float heightSpec, LayoutProxy[] views) {
        assert(getChildren().size() == views.length);
        int numChildren = getChildren().size();

        // Accumulates height already claimed, like remainingWidth in the row pass.
        float remainingHeight = 0;
        float totalChildWidth = 0;
        boolean childWantsToFillHeight = false;
        float weightSumUsed = 0;

        float widthRemaining = specToConstraint(widthSpec);
        float heightRemaining = specToConstraint(heightSpec);

        // phase 1: find any child that is a "child height preference" and that doesn't want to fill extra space!
        Size[] sizeArray = new Size[numChildren];
        for (int i = 0; i < numChildren; i++) {
            LayoutProxy view = views[i];
            LayoutParams lp = (LayoutParams) getChildren().get(i).getLayoutParams();
            // Fill children only reserve their top and bottom margins here and are measured in
            // phase two.
            if ((lp.getWeight() > 0) || (lp.getHeight() == LayoutSize.MATCH_PARENT)) {
                // child wants to fill! doesn't matter if it has a preferred size or not!
                // but for now, let's just skip it since it will be dealt with later
                remainingHeight += Math.max(0, lp.getMargin().getTop() + lp.getMargin().getBottom());
                weightSumUsed += lp.getWeight();
                childWantsToFillHeight = childWantsToFillHeight || (lp.getHeight() == LayoutSize.MATCH_PARENT);
                continue;
            }

            // now let's actually measure the child!
            float childMaxWidth = Math.max(0, widthRemaining - getPadding().getLeft() - lp.getMargin().getLeft() - lp.getMargin().getRight() - getPadding().getRight());
            // Subtracting claimed height gives earlier children priority over later ones.
            float childMaxHeight = Math.max(0, heightRemaining - remainingHeight - getPadding().getTop() - getPadding().getBottom() - lp.getMargin().getTop() - lp.getMargin().getBottom());
            Size childSize = calcChildSize(getChildren().get(i), view, childMaxWidth, childMaxHeight);
            sizeArray[i] = childSize;

            float childFinalHeight = Math.max(0, childSize.getHeight() + lp.getMargin().getTop() + lp.getMargin().getBottom());
            remainingHeight += childFinalHeight;
            totalChildWidth = Math.max(totalChildWidth, childSize.getWidth() + lp.getMargin().getLeft() + lp.getMargin().getRight());
        }

        // phase 2: spread the remaining height out among the children that want to fill the space
        if ((weightSumUsed > 0) || childWantsToFillHeight) {
            // Falls back to the summed child weights when weightSum is 0 or smaller than that
            // total.
            float currentWeightSum = Math.max(getWeightSum(), weightSumUsed);

            for (int i = 0; i < numChildren; i++) {
                LayoutProxy view = views[i];
                LayoutParams lp = (LayoutParams) getChildren().get(i).getLayoutParams();
                if (!(lp.getWeight() > 0) && (lp.getHeight() != LayoutSize.MATCH_PARENT)) {
                    // child doesn't want to fill! don't recompute it
                    continue;
                }

                // how much space is "left" for the child to take!
                float availableHeight = Math.max(0, heightRemaining - remainingHeight - getPadding().getTop() - getPadding().getBottom());

                // Example: leftover height 90 with weights 1 and 2 and sum 3 gives 30 to the first
                // child, then leftover 60 and sum 2 give 60 to the second.
                float childMaxHeight = (lp.getWeight() > 0) ? (lp.getWeight() * availableHeight / currentWeightSum) : availableHeight;
                float childMaxWidth = Math.max(0, widthRemaining - getPadding().getLeft() - lp.getMargin().getLeft() - lp.getMargin().getRight() - getPadding().getRight());

                // finally, compute the size of the child view itself
                Size childSize = calcChildSize(getChildren().get(i), view, childMaxWidth, childMaxHeight);
                sizeArray[i] = childSize;
                currentWeightSum -= Math.max(0, lp.getWeight());
                // Margins were already reserved in phase one.
                remainingHeight += Math.max(0, childSize.getHeight());
                totalChildWidth = Math.max(totalChildWidth, childSize.getWidth() + lp.getMargin().getLeft() + lp.getMargin().getRight());
            }
        }

        // Capped at the constraints like the row pass; both values include padding.
        mTotalContentWidth = Math.min(widthRemaining, getPadding().getLeft() + totalChildWidth + getPadding().getRight());
        mTotalContentHeight = Math.min(heightRemaining, getPadding().getTop() + remainingHeight + getPadding().getBottom());
        mChildSizes = sizeArray;
    }

    /**
     * Lays out a column by measuring again, then walking the children top to bottom and advancing
     * a running y by each child's height plus vertical margins.
     */
    private void layoutVertical(float widthSpec, float heightSpec, LayoutProxy[] views) {
        assert(getChildren().size() == views.length);
        int numChildren = getChildren().size();

        // Refreshes mTotalContentHeight and mChildSizes for these specs before they are read
        // below.
        computeLayoutVertical(widthSpec, heightSpec, views);

        // and now that the hard work is done, let's lay the child views out
        float widthRemaining = specToConstraint(widthSpec);
        float heightRemaining = specToConstraint(heightSpec);
        float startFrameYOffset;

        // Places the whole column; NONE behaves like TOP, and CENTER and BOTTOM are clamped to at
        // least the top padding. Example with zero padding: height 200 and content 120 start at 40
        // when centered and at 80 for BOTTOM.
        switch (getVerticalGravity()) {
            case NONE:
            case TOP:
                startFrameYOffset = getPadding().getTop();
                break;
            case CENTER:
                startFrameYOffset = Math.max(getPadding().getTop(), getPadding().getTop() + ((heightRemaining - getPadding().getTop() - mTotalContentHeight - getPadding().getBottom()) / 2));
                break;
            case BOTTOM:
                startFrameYOffset = Math.max(getPadding().getTop(), getPadding().getTop() + (heightRemaining - getPadding().getTop() - mTotalContentHeight - getPadding().getBottom()));
                break;
            default:
                throw new IllegalStateException("Invalid horizontal gravity: " + getHorizontalGravity());
        }

        for (int i = 0; i < numChildren; i++) {
            LayoutProxy view = views[i];
            LayoutParams lp = (LayoutParams) getChildren().get(i).getLayoutParams();
            Size size = mChildSizes[i];

            // Same width bound each child was measured against, so centered and right-aligned
            // offsets are not negative.
            float childAvailableWidth = Math.max(0, widthRemaining - getPadding().getLeft() - lp.getMargin().getLeft() - lp.getMargin().getRight() - getPadding().getRight());

            // Each child's horizontal gravity places it across the column; NONE behaves like LEFT.
            switch (lp.getHorizontalGravity()) {
                case NONE:
                case LEFT:
                    // child is on the left!
                    view.layout(getPadding().getLeft() + lp.getMargin().getLeft(), lp.getMargin().getTop() + startFrameYOffset, size.getWidth(), size.getHeight());
                    break;
                case CENTER:
                    // child is centered!
                    view.layout(getPadding().getLeft() + lp.getMargin().getLeft() + ((childAvailableWidth - size.getWidth()) / 2), lp.getMargin().getTop() + startFrameYOffset, size.getWidth(), size.getHeight());
                    break;
                case RIGHT:
                    // child is on the right!
                    view.layout(getPadding().getLeft() + lp.getMargin().getLeft() + childAvailableWidth - size.getWidth(), lp.getMargin().getTop() + startFrameYOffset, size.getWidth(), size.getHeight());
                    break;
                default:
                    throw new IllegalStateException("Invalid vertical gravity: " + lp.getVerticalGravity());
            }

            // Math.max keeps the step non-negative even when negative margins outweigh the child's
            // height.
            startFrameYOffset += Math.max(0, size.getHeight() + lp.getMargin().getTop() + lp.getMargin().getBottom());
        }

    }

    /**
     * Per-child settings for this layout. The weight applies along the orientation axis, while
     * gravity only matters across it: horizontal gravity in a column and vertical gravity in a
     * row.
     */
    public static class LayoutParams extends Layout.LayoutParams {

        public static final String HORIZONTAL_GRAVITY_PROPERTY = "horizontalGravity";
        public static final String VERTICAL_GRAVITY_PROPERTY = "verticalGravity";
        public static final String WEIGHT_PROPERTY = "weight";

        /**
         * These defaults match what NONE does in the layout passes, so an untouched child sits at
         * the left or top.
         */
        private HorizontalGravity mHorizontalGravity = HorizontalGravity.LEFT;
        private VerticalGravity mVerticalGravity = VerticalGravity.TOP;
        /**
         * Zero means no share of leftover space; only values above zero count as weighted in the
         * measuring passes.
         */
        private float mWeight = 0;

        public HorizontalGravity getHorizontalGravity() {
            return mHorizontalGravity;
        }

        public void setHorizontalGravity(HorizontalGravity horizontalGravity) {
            HorizontalGravity oldValue = mHorizontalGravity;
            mHorizontalGravity = horizontalGravity;
            firePropertyChange(HORIZONTAL_GRAVITY_PROPERTY, oldValue, mHorizontalGravity);
        }

        public VerticalGravity getVerticalGravity() {
            return mVerticalGravity;
        }

        public void setVerticalGravity(VerticalGravity verticalGravity) {
            VerticalGravity oldValue = mVerticalGravity;
            mVerticalGravity = verticalGravity;
            firePropertyChange(VERTICAL_GRAVITY_PROPERTY, oldValue, mVerticalGravity);
        }

        public float getWeight() {
            return mWeight;
        }

        public void setWeight(float weight) {
            Float oldValue = mWeight;
            mWeight = weight;
            firePropertyChange(WEIGHT_PROPERTY, oldValue, mWeight);
        }

    }
}
