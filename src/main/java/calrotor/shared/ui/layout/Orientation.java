/*
 * Selects whether LinearLayout stacks its children in a row or a column.
 */
package calrotor.shared.ui.layout;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
