/*
 * Flow command with no extra state; when invoked it runs its children in order.
 */
package calrotor.shared.command;

public class OnFinishedCommand extends FlowCommand {
}
