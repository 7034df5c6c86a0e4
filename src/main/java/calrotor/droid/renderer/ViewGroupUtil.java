/*
 * Measure and layout helpers for a ViewGroup whose single child fills the parent's padded content
 * area. Both measure methods shrink the parent's specs by its padding before measuring the child,
 * and layoutDelegateChild places the child inside that same padding. A caller's onMeasure and
 * onLayout should therefore use them together.
 */
package calrotor.droid.renderer;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtil {

    /**
     * Measures the child with the parent's sizes and modes, minus the parent's padding
     */
    public static void measureDelegateChild(ViewGroup parent, View child, int widthMeasureSpec, int heightMeasureSpec) {
        int widthAvailable = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightAvailable = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // Modes pass through unchanged, so an EXACTLY parent forces an exact child size and an
        // UNSPECIFIED parent leaves the child unbounded.
        int widthChildMode = widthMode;
        int heightChildMode =heightMode;
        // Clamped at zero so padding larger than the space never gives a negative size; e.g. 100px
        // with 16px padding on each side gives 68px.
        int widthChild = Math.max(0, widthAvailable - parent.getPaddingLeft() - parent.getPaddingRight());
        int heightChild = Math.max(0, heightAvailable - parent.getPaddingTop() - parent.getPaddingBottom());

        int childMeasureSpecW = View.MeasureSpec.makeMeasureSpec( widthChild, widthChildMode );
        int childMeasureSpecH = View.MeasureSpec.makeMeasureSpec(heightChild, heightChildMode);
        child.measure(childMeasureSpecW, childMeasureSpecH);
    }

    /**
     * Make container enclose
     */
    public static void measureEnclosingChild(ViewGroup parent, View child, int widthMeasureSpec, int heightMeasureSpec) {
        int widthAvailable = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightAvailable = View.MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST on both axes lets the child pick any size up to the padded space, even when the
        // parent's own spec is EXACTLY, so the parent can wrap the child.
        int widthChildMode = View.MeasureSpec.AT_MOST;
        int heightChildMode = View.MeasureSpec.AT_MOST;

        int widthChild = Math.max(0, widthAvailable - parent.getPaddingLeft() - parent.getPaddingRight());
        int heightChild = Math.max(0, heightAvailable - parent.getPaddingTop() - parent.getPaddingBottom());

        int childMeasureSpecW = View.MeasureSpec.makeMeasureSpec( widthChild, widthChildMode );
        int childMeasureSpecH = View.MeasureSpec.makeMeasureSpec(heightChild, heightChildMode);
        child.measure(childMeasureSpecW, childMeasureSpecH);
    }

    public static void layoutDelegateChild(ViewGroup parent, View child, int left, int top, int right, int bottom) {
        // The bounds are relative to the parent, so right - left is the parent's width. For
        // example, a 200px-wide parent with 10px padding on each side places the child from x 10
        // to x 190.
        child.layout(parent.getPaddingLeft(),
                parent.getPaddingTop(),
                right - left - parent.getPaddingRight(),
                bottom - top - parent.getPaddingBottom());
    }

}
