/*
 * Flow command that CallbackCommand.onSuccess picks out among its children to run on success.
 */
package calrotor.shared.command;

public class OnSuccessCommand extends FlowCommand {
}
