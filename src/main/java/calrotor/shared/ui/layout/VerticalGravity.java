/*
 * Vertical placement choices; the layout passes treat NONE the same as TOP.
 */
package calrotor.shared.ui.layout;

public enum VerticalGravity {
    NONE,
    TOP,
    CENTER,
    BOTTOM
}
