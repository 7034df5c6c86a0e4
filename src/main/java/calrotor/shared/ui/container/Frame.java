/*
 * Concrete container that adds nothing to the inherited single-content behavior.
 */
package calrotor.shared.ui.container;

public class Frame extends Container {
}
