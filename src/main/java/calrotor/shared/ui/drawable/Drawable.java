/*
 * Empty abstract base type for the background that a Layout holds.
 */
package calrotor.shared.ui.drawable;

public abstract class Drawable {

}
