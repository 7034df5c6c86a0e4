/*
 * Relations a Constraint can name; Constraint sorts the first eight by axis.
 */
package calrotor.shared.ui.layout;

public enum ConstraintType {
	LEFT_OF, ABOVE, RIGHT_OF, BELOW, ALIGN_LEFT, ALIGN_TOP, ALIGN_RIGHT, ALIGN_BOTTOM, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL, CENTER_VERTICAL
}
