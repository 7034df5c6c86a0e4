/*
 * Abstract Container base for the branches that a SwitchView chooses between.
 */
package calrotor.shared.ui.switchview;

import calrotor.shared.ui.container.Container;

public abstract class BranchView extends Container {
    // Marker class
}
