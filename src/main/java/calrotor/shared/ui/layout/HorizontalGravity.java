/*
 * Horizontal alignment choices; GridView starts with LEFT.
 */
package calrotor.shared.ui.layout;

public enum HorizontalGravity {
	NONE, LEFT, CENTER, RIGHT
}
