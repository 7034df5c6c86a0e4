/*
 * Flow command that CallbackCommand.onFailure picks out among its children to run on failure.
 */
package calrotor.shared.command;

public class OnFailureCommand extends FlowCommand {
}
