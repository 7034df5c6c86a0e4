/*
 * The branch a SwitchView falls back to when no CaseView matches.
 */
package calrotor.shared.ui.switchview;

public final class DefaultView extends BranchView {
}
