/*
 * Two constants separating rendering a page in an activity from rendering it in a fragment.
 */
package calrotor.droid.renderer.page;

public enum PageRenderType {
    RENDER_IN_ACTIVITY,
    RENDER_IN_FRAGMENT
}
