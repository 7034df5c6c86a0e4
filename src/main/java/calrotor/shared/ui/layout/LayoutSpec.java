/*
 * Marker spec meaning no limit; specToConstraint maps it to Float.MAX_VALUE.
 */
package calrotor.shared.ui.layout;

public final class LayoutSpec {

	public static final float UNSPECIFIED = -1;

}
