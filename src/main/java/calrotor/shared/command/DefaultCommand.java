/*
 * Flow command with no extra state; it runs its children in order.
 */
package calrotor.shared.command;

public class DefaultCommand extends FlowCommand {
}
