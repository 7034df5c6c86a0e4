package calrotor.droid.renderer.layout;

/**
 * Class providing common functionality for Renderers that hold collections of
 * views and therefore may benefit from the ability to suppress onLayout calls
 * while modifying the view hierarchy
 */
public class LayoutManager {


    /**
     * Suppression is not counted. A second suppress is a no-op, and the first resume ends it.
     */
    private boolean mLayoutSuppressed = false;
    private boolean mLayoutCalledWhileSuppressed = false;
    private Manageable mManageable;

    public LayoutManager(Manageable manageable) {
        mManageable = manageable;
    }

    /**
     * Suppress any calls to onLayout while the collection is changing (and subsequently calls to requestLayout)
     */
    public void suppressLayout() {
        // If layout is already suppressed, the pending-layout flag is kept rather than cleared.
        if (!mLayoutSuppressed) {
            mLayoutSuppressed = true;
            mLayoutCalledWhileSuppressed = false;
        }
    }

    /**
     * Resume layout according to the suppression flag
     * @param shouldLayout a flag indicating whether any modifications cascade to the final layout
     */
    public void resumeLayout(boolean shouldLayout) {
        // Ensure we only consider this flag if layout is currently suppressed
        if (mLayoutSuppressed) {
            // A resume without a prior suppress does nothing.
            mLayoutSuppressed = false;
            // A layout is required if onLayout was invoked while suppressed,
            // OR if the caller indicates that the modifications (changes to children in a collection)
            // are expected to cause a visual impact
            if (mLayoutCalledWhileSuppressed || shouldLayout) {
                // If layout is no longer suppressed, request super layout
                mManageable.managedRequestLayout();
            }
            mLayoutCalledWhileSuppressed = false;
        }
    }

    /**
     * Hook for onLayout, which will always be called by the system
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only actually layout if layout is not currently suppressed
        if (mLayoutSuppressed) {
            // Recorded so that resumeLayout requests the skipped layout.
            mLayoutCalledWhileSuppressed = true;
        } else {
            mManageable.managedOnLayout(changed, l, t, r, b);
        }
    }


    // Lets the manager reach the view's super onLayout and requestLayout.
    public interface Manageable {

        void managedOnLayout(boolean changed, int l, int t, int r, int b);
        void managedRequestLayout();
    }

}
