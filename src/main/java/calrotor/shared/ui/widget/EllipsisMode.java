/*
 * Enumerates the ellipsis options NONE, START, MIDDLE, END and MARQUE.
 */
package calrotor.shared.ui.widget;

public enum EllipsisMode {
    NONE,
    START,
    MIDDLE,
    END,
    MARQUE
}
