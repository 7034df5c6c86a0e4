/*
 * Lays out a container's children by named relations to siblings and to the parent's edges, then
 * applies gravity and per-child centering. Measuring (getSizeThatFits) and placement (layoutViews)
 * both run the same sequence: rebuild the name and index lookups, reset every child's frame to
 * unresolved, resolve the horizontal axis, then the vertical axis. Each axis builds a dependency
 * graph from the children's constraints and walks its sorted nodes. A child is measured through
 * its LayoutProxy only when a side is still open. Frames are kept in content coordinates inside
 * the padding, and layoutViews adds padding and gravity offsets before handing each proxy its
 * rectangle.
 */
package calrotor.shared.ui.layout;

import calrotor.shared.core.util.DependencyGraph;
import calrotor.shared.ui.DefaultUtil;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lookups, graphs and frames are instance fields rebuilt at the start of every measure or layout
 * call, so only the two gravity settings carry over between calls.
 */
public class RelativeLayout extends CollectionLayout {
    /**
     * Property names passed to firePropertyChange by the gravity setters.
     */
    public static final String HORIZONTAL_GRAVITY_PROPERTY = "horizontalGravity";
    public static final String VERTICAL_GRAVITY_PROPERTY = "verticalGravity";

    /**
     * NONE is treated the same as LEFT in layoutViews.
     */
    private HorizontalGravity mHorizontalGravity = HorizontalGravity.NONE;
    /**
     * NONE is treated the same as TOP in layoutViews.
     */
    private VerticalGravity mVerticalGravity = VerticalGravity.NONE;

    /**
     * Edges run from the target child to the child constrained by it; cleared and refilled in
     * every horizontal pass.
     */
    private DependencyGraph<RenderElement> mHorizontalDependencyGraph = new DependencyGraph<>();
    /**
     * Same as the horizontal graph but built only from vertical constraints.
     */
    private DependencyGraph<RenderElement> mVerticalDependencyGraph = new DependencyGraph<>();

    /**
     * Maps a child's name to the child so constraint target names can be resolved; if two children
     * share a name, the later one in child order wins because put overwrites.
     */
    private Map<String, RenderElement> mChildViewNameMapping = new HashMap<>();
    /**
     * Maps a view id to the child's position in getChildren, which is also its position in the
     * views array passed to measure and layout.
     */
    private Map<Integer, Integer> mChildIndexViewIdMapping = new HashMap<>();

    /**
     * One frame per child id; each side stays NaN until a constraint or a measurement sets it.
     */
    private Map<Integer, ResolvedFrame> mResolvedFrames = new HashMap<>();

    public HorizontalGravity getHorizontalGravity() {
        return mHorizontalGravity;
    }

    /**
     * Gravity is read only by layoutViews; getSizeThatFits ignores it.
     */
    public void setHorizontalGravity(HorizontalGravity horizontalGravity) {
        HorizontalGravity oldValue = mHorizontalGravity;
        mHorizontalGravity = horizontalGravity;
        firePropertyChange(HORIZONTAL_GRAVITY_PROPERTY, oldValue, horizontalGravity);
    }

    public VerticalGravity getVerticalGravity() {
        return mVerticalGravity;
    }

    public void setVerticalGravity(VerticalGravity verticalGravity) {
        VerticalGravity oldValue = mVerticalGravity;
        mVerticalGravity = verticalGravity;
        firePropertyChange(VERTICAL_GRAVITY_PROPERTY, oldValue, verticalGravity);
    }

    /**
     * Must run before any lookup in a pass, since children may have been added, removed or renamed
     * since the previous call.
     */
    protected void updateChildrenViewIdMapping() {
        mChildViewNameMapping.clear();
        mChildIndexViewIdMapping.clear();
        for (int i=0; i<getChildren().size(); i++) {
            RenderElement child = getChildren().get(i);
            mChildViewNameMapping.put(child.getName(), child);
            mChildIndexViewIdMapping.put(child.getId(), i);
        }
    }

    /**
     * Returns null when no child has this name; the resolution loops dereference the result, so
     * every sibling constraint must name an existing child.
     */
    protected RenderElement findChildByName(String name) {
        return mChildViewNameMapping.containsKey(name) ? mChildViewNameMapping.get(name) : null;
    }

    /**
     * Returns -1 for an unknown id; the measuring code asserts the index is non-negative before
     * indexing views.
     */
    protected int findChildIndexByViewId(int viewId) {
        return mChildIndexViewIdMapping.containsKey(viewId) ? mChildIndexViewIdMapping.get(viewId) : -1;
    }

    /**
     * Fresh frames on every call keep values resolved against an earlier width or height from
     * leaking into this pass.
     */
    protected void resetResolvedFrames() {
        mResolvedFrames.clear();
        for (RenderElement child : getChildren()) {
            mResolvedFrames.put(child.getId(), new ResolvedFrame());
        }
    }

    /**
     * Returns the extent of the resolved frames plus padding, capped by the spec's constraint.
     * Example: with padding 10 on each side and a rightmost child whose frame right is 80 and
     * right margin 4, content width is 84 and the total is 104; with a width constraint of 100 the
     * method returns 100.
     */
    @Override
    public Size getSizeThatFits(float widthSpec, float heightSpec, LayoutProxy[] views) {
        // Both passes read the lookups and frames, so these two resets must come first.
        updateChildrenViewIdMapping();
        resetResolvedFrames();

        processHorizontal(widthSpec, heightSpec, views);
        // Vertical resolution uses each child's resolved width as its maximum width, so it has to
        // follow the horizontal pass.
        processVertical(widthSpec, heightSpec, views);

        // find the render size by find the total width an height use in the layout (right most and bottom most view)
        float height = 0;
        float width = 0;
        float widthConstraint = specToConstraint(widthSpec);
        float heightConstraint = specToConstraint(heightSpec);

        // Only right and bottom edges (plus trailing margins) count, so space before the leftmost
        // or topmost child stays in the size.
        for (int i=0; i<getChildren().size(); i++) {
            RenderElement child = getChildren().get(i);
            RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            ResolvedFrame resolvedFrame = mResolvedFrames.get(child.getId());
            width = Math.max(width, resolvedFrame.right + childParams.getMargin().getRight());
            height = Math.max(height, resolvedFrame.bottom + childParams.getMargin().getBottom());
        }
        return new Size(
                Math.min(getPadding().getLeft() + width + getPadding().getRight(), widthConstraint),
                Math.min(getPadding().getTop() + height + getPadding().getBottom(), heightConstraint));
    }

    /**
     * Resolves frames against the final width and height, then offsets them by padding and gravity
     * and passes each child its rectangle through LayoutProxy.layout.
     */
    @Override
    public void layoutViews(float width, float height, LayoutProxy[] views) {
        updateChildrenViewIdMapping();
        resetResolvedFrames();
        processHorizontal(width, height, views);
        processVertical(width, height, views);

        // Starting from extreme values lets the first child define the box. With no children the
        // box stays inverted, and the clamps below then give zero width and height.
        float totalLeft = Float.MAX_VALUE, totalTop = Float.MAX_VALUE, totalRight = -Float.MAX_VALUE, totalBottom = -Float.MAX_VALUE;
        for (int i=0; i<getChildren().size(); i++) {
            RenderElement child = getChildren().get(i);
            RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            ResolvedFrame resolvedFrame = mResolvedFrames.get(child.getId());

            totalLeft = Math.min(totalLeft, resolvedFrame.left - childParams.getMargin().getLeft());
            totalTop = Math.min(totalTop, resolvedFrame.top - childParams.getMargin().getTop());
            totalRight = Math.max(totalRight, resolvedFrame.right + childParams.getMargin().getRight());
            totalBottom = Math.max(totalBottom, resolvedFrame.bottom + childParams.getMargin().getBottom());
        }

        // The space inside the padding, which is the coordinate space the frames were resolved in.
        float maxWidth = width - getPadding().getLeft() - getPadding().getRight();
        float maxHeight = height - getPadding().getTop() - getPadding().getBottom();

        // translate value so that total fits within our padding
        totalLeft = Math.max(0, totalLeft);
        totalTop = Math.max(0, totalTop);
        totalRight = Math.min(maxWidth, totalRight);
        totalBottom = Math.min(maxHeight, totalBottom);

        // Only the box's width and height feed gravity; its left and top are not used as an
        // offset, so a frame starting at 20 still lands 20 past childLeft.
        float totalWidth = Math.min(maxWidth, Math.max(0, totalRight - totalLeft));
        float totalHeight = Math.min(maxHeight, Math.max(0, totalBottom - totalTop));

        // offset from 0 to be layout position
        float childLeft;
        // Gravity shifts the whole group of frames. Example: width 200, padding 10 and 10, content
        // width 80: CENTER gives 10 + (200 - 80 - 20) / 2 = 60, and RIGHT gives 10 + 100 = 110.
        // The max(0, ...) stops content wider than the space from shifting left of the padding.
        switch (getHorizontalGravity()) {
            case NONE:
            case LEFT:
                childLeft = getPadding().getLeft();
                break;
            case CENTER:
                childLeft = getPadding().getLeft() + Math.max(0, (width - totalWidth - getPadding().getLeft() - getPadding().getRight()) / 2);
                break;
            case RIGHT:
                childLeft = getPadding().getLeft() + Math.max(0, width - totalWidth - getPadding().getLeft() - getPadding().getRight());
                break;
            default:
                throw new IllegalStateException("Invalid horizontal gravity: " + getHorizontalGravity());
        }

        // offset from 0 to be layout position
        float childTop;
        // Same scheme as the horizontal gravity: e.g. height 100, padding 5 and 5, content height
        // 40 gives 5 + 25 = 30 for CENTER and 5 + 50 = 55 for BOTTOM.
        switch (getVerticalGravity()) {
            case NONE:
            case TOP:
                childTop = getPadding().getTop();
                break;
            case CENTER:
                childTop = getPadding().getTop() + Math.max(0, (height - totalHeight - getPadding().getTop() - getPadding().getBottom()) / 2);
                break;
            case BOTTOM:
                childTop = getPadding().getTop() + Math.max(0, height - totalHeight - getPadding().getTop() - getPadding().getBottom());
                break;
            default:
                throw new IllegalStateException("Invalid vertical gravity: " + getVerticalGravity());
        }

        // views[i] is paired with child i, so the views array must follow getChildren order.
        for (int i=0; i<getChildren().size(); i++) {
            RenderElement child = getChildren().get(i);
            RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            LayoutProxy subview = views[i];
            ResolvedFrame resolvedFrame = mResolvedFrames.get(child.getId());
            // The max(0, ...) turns frames whose right ended up before their left, for example a
            // child squeezed between two siblings, into zero width instead of a negative one.
            float childWidth = Math.max(0, resolvedFrame.right - resolvedFrame.left);
            float childHeight = Math.max(0, resolvedFrame.bottom - resolvedFrame.top);

            float x, y;
            // Centering overrides both gravity and the resolved left on this axis, centering the
            // child's own width in the padded width; e.g. width 200, padding 10 and 10, child
            // width 60 gives x = 10 + 60 = 70.
            if (childParams.getCenterHorizontal()) {
                x = getPadding().getLeft() + Math.max(0, (width - childWidth - getPadding().getLeft() - getPadding().getRight()) / 2);
            } else {
                x = childLeft + resolvedFrame.left;
            }
            // Vertical centering likewise ignores the resolved top and vertical gravity.
            if (childParams.getCenterVertical()) {
                y = getPadding().getTop() + Math.max(0, (height - childHeight - getPadding().getTop() - getPadding().getBottom()) / 2);
            } else {
                y = childTop + resolvedFrame.top;
            }

            subview.layout(x, y, childWidth, childHeight);
        }
    }

    /**
     * Sets left and right for every child: first from sibling and parent constraints, then any
     * side still open from a measurement of the child.
     */
    private void processHorizontal(float widthSpec, float heightSpec, LayoutProxy[] views) {
        mHorizontalDependencyGraph.clear();

        for (RenderElement child : getChildren()) {
            mHorizontalDependencyGraph.addNode(child);
        }

        for (RenderElement child : getChildren()) {
            // Only horizontal constraints add edges, so vertical relations impose no order in this
            // pass.
            for (Constraint constraint : ((RelativeLayout.LayoutParams) child.getLayoutParams()).getConstraints()) {
                if (constraint.isHorizontal()) {
                    RenderElement prior = findChildByName(constraint.getTargetName());
                    assert prior != null;
                    mHorizontalDependencyGraph.addEdge(prior, child);
                }
            }
        }

        // The loop below reads a target's frame when it reaches a dependent child, so this order
        // must place every target before the children constrained to it.
        List<RenderElement> sortedChildren = mHorizontalDependencyGraph.getSortedNodes();

        float widthConstraint = specToConstraint(widthSpec);
        float heightConstraint = specToConstraint(heightSpec);
        // Padding is removed and floored at zero because frames are resolved inside the padded
        // area.
        widthConstraint = Math.max(0, widthConstraint - getPadding().getLeft() - getPadding().getRight());
        heightConstraint = Math.max(0, heightConstraint - getPadding().getTop() - getPadding().getBottom());

        for (RenderElement child : sortedChildren) {
            ResolvedFrame resolvedFrame = mResolvedFrames.get(child.getId());
            RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();

            // resolve any spatial constraints
            for (Constraint constraint : childParams.getConstraints()) {
                // Constraint order comes from updateConstraints, and later entries overwrite the
                // same side: ALIGN_RIGHT wins over LEFT_OF, and ALIGN_PARENT_RIGHT wins over both.
                // Types not named in either switch, including vertical ones and centering, leave
                // the frame unchanged here.
                if (constraint.isSibling()) {
                    RenderElement prior = findChildByName(constraint.getTargetName());
                    ResolvedFrame priorFrame = mResolvedFrames.get(prior.getId());
                    RelativeLayout.LayoutParams priorParams = (RelativeLayout.LayoutParams) prior.getLayoutParams();
                    switch (constraint.getConstraintType()) {
                        // Both margins are left between the two children: a target left of 100
                        // with left margin 5 and a child right margin of 3 puts the child's right
                        // at 92.
                        case LEFT_OF:
                            resolvedFrame.right = priorFrame.left - priorParams.getMargin().getLeft() - childParams.getMargin().getRight();
                            break;
                        // A target right of 50 with right margin 5 and a child left margin of 3
                        // puts the child's left at 58.
                        case RIGHT_OF:
                            resolvedFrame.left = priorFrame.right + priorParams.getMargin().getRight() + childParams.getMargin().getLeft();
                            break;
                        // Alignment matches edges directly, so only the child's own margin is
                        // applied and the target's margin is not.
                        case ALIGN_LEFT:
                            resolvedFrame.left = priorFrame.left + childParams.getMargin().getLeft();
                            break;
                        case ALIGN_RIGHT:
                            resolvedFrame.right = priorFrame.right - childParams.getMargin().getRight();
                            break;
                    }
                } else {
                    switch (constraint.getConstraintType()) {
                        case ALIGN_PARENT_LEFT:
                            resolvedFrame.left = childParams.getMargin().getLeft();
                            break;
                        case ALIGN_PARENT_RIGHT:
                            // widthConstraint is the padded width, so the right edge sits one
                            // margin inside the content's right side.
                            resolvedFrame.right = widthConstraint - childParams.getMargin().getRight();
                            break;
                    }
                }
            }

            // Sides still at their NaN starting value are the ones no constraint set.
            boolean leftUnresolved = DefaultUtil.isDefaultFloat(resolvedFrame.left);
            boolean rightUnresolved = DefaultUtil.isDefaultFloat(resolvedFrame.right);

            // if both left and right sides are resolved then we can skip this step
            if (leftUnresolved || rightUnresolved) {
                // we need to do a measure to find the size of the child and the rectangular constraint, update the unresolved lines
                float maxHeight = heightConstraint - childParams.getMargin().getTop() - childParams.getMargin().getBottom();
                float maxWidth;
                // maxWidth is the room the open side may use: the whole width minus both margins,
                // from the left margin up to a fixed right, or from a fixed left to the width
                // minus the right margin.
                if (leftUnresolved && rightUnresolved) {
                    maxWidth = Math.max(0, widthConstraint - childParams.getMargin().getLeft() - childParams.getMargin().getRight());
                } else if (leftUnresolved) {
                    maxWidth = Math.max(0, resolvedFrame.right - childParams.getMargin().getLeft());
                } else {
                    maxWidth = Math.max(0, widthConstraint - resolvedFrame.left - childParams.getMargin().getRight());
                }

                // if width provided then limit to this value as well
                if (childParams.getWidth() > 0) {
                    // Only positive widths are fixed sizes and act as a cap; the special negative
                    // sizes tested below are not caps.
                    maxWidth = Math.min(maxWidth, childParams.getWidth());
                }

                // find child
                int index = findChildIndexByViewId(child.getId());
                assert index >= 0;
                // The index maps the child back to its proxy in views, which is the only way to
                // measure it.
                LayoutProxy subview = views[index];

                float childWidth;
                // -1 means match parent, -2 means wrap content
                if (childParams.getWidth() == LayoutSize.MATCH_PARENT) {
                    // Match parent takes all of maxWidth without measuring the child.
                    childWidth = maxWidth;
                } else {
                    // Height is not resolved yet, so the child is measured against the full padded
                    // height minus its vertical margins.
                    Size childSize = subview.getSizeThatFits(maxWidth, maxHeight);
                    if (childParams.getWidth() == LayoutSize.WRAP_CONTENT) {
                        childWidth = Math.min(maxWidth, childSize.getWidth());
                    } else {
                        // A fixed width acts as a minimum over the measured width, both capped by
                        // maxWidth: fixed 120, measured 90 and maxWidth 139 give 120.
                        childWidth = Math.min(maxWidth, Math.max(childParams.getWidth(), childSize.getWidth()));
                    }
                }

                // With no horizontal constraint the child starts at its left margin: left margin
                // 3, width 50 and width constraint 200 give left 3 and right 53.
                if (leftUnresolved && rightUnresolved) {
                    resolvedFrame.left = childParams.getMargin().getLeft();
                    resolvedFrame.right = Math.max(resolvedFrame.left,
                            resolvedFrame.left + Math.min(widthConstraint - childParams.getMargin().getRight(), childWidth));
                } else if (leftUnresolved) {
                    // Only right fixed: left is placed childWidth before it but never before the
                    // left margin, e.g. right 92 and width 40 give left 52.
                    resolvedFrame.left = Math.max(childParams.getMargin().getLeft(), resolvedFrame.right - childWidth);
                } else if (rightUnresolved) {
                    // Only left fixed: right is left plus width, capped at the constraint minus
                    // the right margin, e.g. left 58, width 120, constraint 200 and margin 3 give
                    // right 178.
                    resolvedFrame.right = Math.min(widthConstraint - childParams.getMargin().getRight(), resolvedFrame.left + childWidth);
                }
            }
        }
    }

    /**
     * Mirrors processHorizontal for top and bottom. It reads each child's right minus left, so
     * within one call it must run after the horizontal pass.
     */
    protected void processVertical(float widthSpec, float heightSpec, LayoutProxy[] views) {
        mVerticalDependencyGraph.clear();

        for (RenderElement child : getChildren()) {
            mVerticalDependencyGraph.addNode(child);
        }

        for (RenderElement child : getChildren()) {
            for (Constraint constraint : ((RelativeLayout.LayoutParams) child.getLayoutParams()).getConstraints()) {
                if (constraint.isVertical()) {
                    RenderElement prior = findChildByName(constraint.getTargetName());
                    assert prior != null;
                    mVerticalDependencyGraph.addEdge(prior, child);
                }
            }
        }

        List<RenderElement> sortedChildren = mVerticalDependencyGraph.getSortedNodes();

        // Only the height spec is needed; widths come from the frames already resolved.
        float heightConstraint = specToConstraint(heightSpec);
        heightConstraint = Math.max(0, heightConstraint - getPadding().getTop() - getPadding().getBottom());

        for (RenderElement child : sortedChildren) {
            ResolvedFrame resolvedFrame = mResolvedFrames.get(child.getId());
            RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();

            // resolve any spatial constraints
            for (Constraint constraint : childParams.getConstraints()) {
                if (constraint.isSibling()) {
                    RenderElement prior = findChildByName(constraint.getTargetName());
                    ResolvedFrame priorFrame = mResolvedFrames.get(prior.getId());
                    RelativeLayout.LayoutParams priorParams = (RelativeLayout.LayoutParams) prior.getLayoutParams();
                    switch (constraint.getConstraintType()) {
                        case ABOVE:
                            // A target top of 100 with top margin 5 and a child bottom margin of 3
                            // puts the child's bottom at 92.
                            resolvedFrame.bottom = priorFrame.top - priorParams.getMargin().getTop() - childParams.getMargin().getBottom();
                            break;
                        case BELOW:
                            // A target bottom of 50 with bottom margin 5 and a child top margin of
                            // 3 puts the child's top at 58.
                            resolvedFrame.top = priorFrame.bottom + priorParams.getMargin().getBottom() + childParams.getMargin().getTop();
                            break;
                        case ALIGN_TOP:
                            resolvedFrame.top = priorFrame.top + childParams.getMargin().getTop();
                            break;
                        case ALIGN_BOTTOM:
                            resolvedFrame.bottom = priorFrame.bottom - childParams.getMargin().getBottom();
                            break;
                    }
                } else {
                    switch (constraint.getConstraintType()) {
                        case ALIGN_PARENT_TOP:
                            resolvedFrame.top = childParams.getMargin().getTop();
                            break;
                        case ALIGN_PARENT_BOTTOM:
                            // heightConstraint is the padded height, so the bottom edge sits one
                            // margin above the content's bottom side.
                            resolvedFrame.bottom = heightConstraint - childParams.getMargin().getBottom();
                            break;
                    }
                }
            }

            boolean topUnresolved = DefaultUtil.isDefaultFloat(resolvedFrame.top);
            boolean bottomUnresolved = DefaultUtil.isDefaultFloat(resolvedFrame.bottom);

            // if both top and bottom sides are resolved then we can skip this step
            if (topUnresolved || bottomUnresolved) {
                // we need to do a measure to find the size of the child and the rectangular constraint, update the unresolved lines
                float maxWidth = Math.max(0, resolvedFrame.right - resolvedFrame.left);
                float maxHeight;
                if (topUnresolved && bottomUnresolved) {
                    maxHeight = Math.max(0, heightConstraint - childParams.getMargin().getTop() - childParams.getMargin().getBottom());
                } else if (topUnresolved) {
                    maxHeight = Math.max(0, resolvedFrame.bottom - childParams.getMargin().getTop());
                } else {
                    maxHeight = Math.max(0, heightConstraint - resolvedFrame.top - childParams.getMargin().getBottom());
                }

                // if height provided then limit to this value as well
                if (childParams.getHeight() > 0) {
                    // Only positive heights are fixed sizes; the special negative sizes are not
                    // caps.
                    maxHeight = Math.min(maxHeight, childParams.getHeight());
                }

                // find child measure
                int index = findChildIndexByViewId(child.getId());
                assert index >= 0;
                LayoutProxy subview = views[index];

                float childHeight;
                // -1 means match parent, -2 means wrap content
                if (childParams.getHeight() == LayoutSize.MATCH_PARENT) {
                    childHeight = maxHeight;
                } else {
                    // The child is measured with its resolved width, so text-like content can wrap
                    // to it.
                    Size childSize = subview.getSizeThatFits(maxWidth, maxHeight);
                    if (childParams.getHeight() == LayoutSize.WRAP_CONTENT) {
                        childHeight = Math.min(maxHeight, childSize.getHeight());
                    } else {
                        // A fixed height is a minimum over the measured height, both capped by
                        // maxHeight: fixed 30, measured 45, maxHeight 40 gives 40.
                        childHeight = Math.min(maxHeight, Math.max(childParams.getHeight(), childSize.getHeight()));
                    }
                }

                if (topUnresolved && bottomUnresolved) {
                    resolvedFrame.top = childParams.getMargin().getTop();
                    // With no vertical constraint the child starts at its top margin: top margin 4
                    // and height 20 give top 4 and bottom 24.
                    resolvedFrame.bottom = Math.max(resolvedFrame.top, resolvedFrame.top + Math.min(heightConstraint - childParams.getMargin().getBottom(), childHeight));
                } else if (topUnresolved) {
                    // Only bottom fixed: top is placed childHeight above it but never above the
                    // top margin, e.g. bottom 92 and height 40 give top 52.
                    resolvedFrame.top = Math.max(childParams.getMargin().getTop(), resolvedFrame.bottom - childHeight);
                } else if (bottomUnresolved) {
                    // Only top fixed: bottom is top plus height, capped at the height constraint
                    // minus the bottom margin.
                    resolvedFrame.bottom = Math.min(heightConstraint - childParams.getMargin().getBottom(), resolvedFrame.top + childHeight);
                }
            }
        }
    }

    /**
     * Working rectangle for one child in padded content coordinates; NaN marks a side not yet
     * resolved.
     */
    private static class ResolvedFrame {
        public float left = Float.NaN;
        public float top = Float.NaN;
        public float right = Float.NaN;
        public float bottom = Float.NaN;
    }

    /**
     * Stores a child's relations as target names and flags, and derives the Constraint list the
     * layout passes read from them.
     */
    public static class LayoutParams extends Layout.LayoutParams {
        public static final String ALIGN_PARENT_LEFT_PROPERTY = "alignParentLeft";
        public static final String ALIGN_PARENT_TOP_PROPERTY = "alignParentTop";
        public static final String ALIGN_PARENT_RIGHT_PROPERTY = "alignParentRight";
        public static final String ALIGN_PARENT_BOTTOM_PROPERTY = "alignParentBottom";
        public static final String CENTER_HORIZONTAL_PROPERTY = "centerHorizontal";
        public static final String CENTER_VERTICAL_PROPERTY = "centerVertical";
        public static final String LEFT_OF_PROPERTY = "leftOf";
        public static final String ABOVE_PROPERTY = "above";
        public static final String RIGHT_OF_PROPERTY = "rightOf";
        public static final String BELOW_PROPERTY = "below";
        public static final String ALIGN_LEFT_PROPERTY = "alignLeft";
        public static final String ALIGN_TOP_PROPERTY = "alignTop";
        public static final String ALIGN_RIGHT_PROPERTY = "alignRight";
        public static final String ALIGN_BOTTOM_PROPERTY = "alignBottom";

        /**
         * Each flag and target name below becomes at most one Constraint; a null name means no
         * relation of that kind.
         */
        private boolean mAlignParentLeft = false;
        private boolean mAlignParentTop = false;
        private boolean mAlignParentRight = false;
        private boolean mAlignParentBottom = false;
        private boolean mCenterHorizontal = false;
        private boolean mCenterVertical = false;
        private String mLeftOf = null;
        private String mAbove = null;
        private String mRightOf = null;
        private String mBelow = null;
        private String mAlignLeft = null;
        private String mAlignTop = null;
        private String mAlignRight = null;
        private String mAlignBottom = null;

        /**
         * Rebuilt in place by updateConstraints, so a caller holding the returned list sees later
         * rebuilds.
         */
        private List<Constraint> mConstraints = new ArrayList<>();
        /**
         * Starting clean is consistent because the default flags and names produce an empty list,
         * which matches the initial list.
         */
        private boolean mConstraintsDirty = false;

        private void setConstraintsDirty() {
            mConstraintsDirty = true;
        }

        public boolean getAlignParentLeft() {
            return mAlignParentLeft;
        }

        /**
         * Each setter fires a change with the boxed old value, then marks the list dirty so the
         * next getConstraints call rebuilds it.
         */
        public void setAlignParentLeft(boolean alignParentLeft) {
            Boolean oldValue = mAlignParentLeft;
            mAlignParentLeft = alignParentLeft;
            firePropertyChange(ALIGN_PARENT_LEFT_PROPERTY, oldValue, alignParentLeft);
            setConstraintsDirty();
        }

        public boolean getAlignParentTop() {
            return mAlignParentTop;
        }

        public void setAlignParentTop(boolean alignParentTop) {
            Boolean oldValue = mAlignParentTop;
            mAlignParentTop = alignParentTop;
            firePropertyChange(ALIGN_PARENT_TOP_PROPERTY, oldValue, alignParentTop);
            setConstraintsDirty();
        }

        public boolean getAlignParentRight() {
            return mAlignParentRight;
        }

        public void setAlignParentRight(boolean alignParentRight) {
            Boolean oldValue = mAlignParentRight;
            mAlignParentRight = alignParentRight;
            firePropertyChange(ALIGN_PARENT_RIGHT_PROPERTY, oldValue, alignParentRight);
            setConstraintsDirty();
        }

        public boolean getAlignParentBottom() {
            return mAlignParentBottom;
        }

        public void setAlignParentBottom(boolean alignParentBottom) {
            Boolean oldValue = mAlignParentBottom;
            mAlignParentBottom = alignParentBottom;
            firePropertyChange(ALIGN_PARENT_BOTTOM_PROPERTY, oldValue, alignParentBottom);
            setConstraintsDirty();
        }

        public boolean getCenterHorizontal() {
            return mCenterHorizontal;
        }

        public void setCenterHorizontal(boolean centerHorizontal) {
            Boolean oldValue = mCenterHorizontal;
            mCenterHorizontal = centerHorizontal;
            firePropertyChange(CENTER_HORIZONTAL_PROPERTY, oldValue, centerHorizontal);
            setConstraintsDirty();
        }

        public boolean getCenterVertical() {
            return mCenterVertical;
        }

        public void setCenterVertical(boolean centerVertical) {
            Boolean oldValue = mCenterVertical;
            mCenterVertical = centerVertical;
            firePropertyChange(CENTER_VERTICAL_PROPERTY, oldValue, centerVertical);
            setConstraintsDirty();
        }

        public String getLeftOf() {
            return mLeftOf;
        }

        public void setLeftOf(String leftOf) {
            String oldValue = mLeftOf;
            mLeftOf = leftOf;
            firePropertyChange(LEFT_OF_PROPERTY, oldValue, leftOf);
            setConstraintsDirty();
        }

        public String getAbove() {
            return mAbove;
        }

        public void setAbove(String above) {
            String oldValue = mAbove;
            mAbove = above;
            firePropertyChange(ABOVE_PROPERTY, oldValue, above);
            setConstraintsDirty();
        }

        public String getRightOf() {
            return mRightOf;
        }

        public void setRightOf(String rightOf) {
            String oldValue = mRightOf;
            mRightOf = rightOf;
            firePropertyChange(RIGHT_OF_PROPERTY, oldValue, rightOf);
            setConstraintsDirty();
        }

        public String getBelow() {
            return mBelow;
        }

        public void setBelow(String below) {
            String oldValue = mBelow;
            mBelow = below;
            firePropertyChange(BELOW_PROPERTY, oldValue, below);
            setConstraintsDirty();
        }

        public String getAlignLeft() {
            return mAlignLeft;
        }

        public void setAlignLeft(String alignLeft) {
            String oldValue = mAlignLeft;
            mAlignLeft = alignLeft;
            firePropertyChange(ALIGN_LEFT_PROPERTY, oldValue, alignLeft);
            setConstraintsDirty();
        }

        public String getAlignTop() {
            return mAlignTop;
        }

        public void setAlignTop(String alignTop) {
            String oldValue = mAlignTop;
            mAlignTop = alignTop;
            firePropertyChange(ALIGN_TOP_PROPERTY, oldValue, alignTop);
            setConstraintsDirty();
        }

        public String getAlignRight() {
            return mAlignRight;
        }

        public void setAlignRight(String alignRight) {
            String oldValue = mAlignRight;
            mAlignRight = alignRight;
            firePropertyChange(ALIGN_RIGHT_PROPERTY, oldValue, alignRight);
            setConstraintsDirty();
        }

        public String getAlignBottom() {
            return mAlignBottom;
        }

        public void setAlignBottom(String alignBottom) {
            String oldValue = mAlignBottom;
            mAlignBottom = alignBottom;
            firePropertyChange(ALIGN_BOTTOM_PROPERTY, oldValue, alignBottom);
            setConstraintsDirty();
        }

        /**
         * The flag is cleared before the rebuild, and the same list instance is returned whether
         * or not a rebuild happened.
         */
        public List<Constraint> getConstraints() {
            if (mConstraintsDirty) {
                mConstraintsDirty = false;
                updateConstraints();
            }
            return mConstraints;
        }

        /**
         * The order of adds decides which constraint wins when two set the same side: sibling
         * relations first, then parent alignment, then centering. Being public, it can also be
         * called to force a rebuild.
         */
        public void updateConstraints() {
            mConstraints.clear();
            if (mLeftOf != null) {
                mConstraints.add(new Constraint(ConstraintType.LEFT_OF, mLeftOf));
            }

            if (mAbove != null) {
                mConstraints.add(new Constraint(ConstraintType.ABOVE, mAbove));
            }

            if (mRightOf != null) {
                mConstraints.add(new Constraint(ConstraintType.RIGHT_OF, mRightOf));
            }

            if (mBelow != null) {
                mConstraints.add(new Constraint(ConstraintType.BELOW, mBelow));
            }

            if (mAlignLeft != null) {
                mConstraints.add(new Constraint(ConstraintType.ALIGN_LEFT, mAlignLeft));
            }

            if (mAlignTop != null) {
                mConstraints.add(new Constraint(ConstraintType.ALIGN_TOP, mAlignTop));
            }

            if (mAlignRight != null) {
                mConstraints.add(new Constraint(ConstraintType.ALIGN_RIGHT, mAlignRight));
            }

            if (mAlignBottom != null) {
                mConstraints.add(new Constraint(ConstraintType.ALIGN_BOTTOM, mAlignBottom));
            }

            if (mAlignParentLeft) {
                mConstraints.add(new Constraint(ConstraintType.ALIGN_PARENT_LEFT));
            }

            if (mAlignParentTop) {
                mConstraints.add(new Constraint(ConstraintType.ALIGN_PARENT_TOP));
            }

            if (mAlignParentRight) {
                mConstraints.add(new Constraint(ConstraintType.ALIGN_PARENT_RIGHT));
            }

            if (mAlignParentBottom) {
                mConstraints.add(new Constraint(ConstraintType.ALIGN_PARENT_BOTTOM));
            }

            if (mCenterHorizontal) {
                // No layout pass resolves this entry; centering is applied in layoutViews from
                // getCenterHorizontal instead.
                mConstraints.add(new Constraint(ConstraintType.CENTER_HORIZONTAL));
            }

            if (mCenterVertical) {
                // Likewise applied in layoutViews from getCenterVertical rather than through this
                // entry.
                mConstraints.add(new Constraint(ConstraintType.CENTER_VERTICAL));
            }
        }
   }
}
