/*
 * Runs every child command in order with the render element and binding context this command was
 * invoked with.
 */
package calrotor.shared.command;

public abstract class FlowCommand extends Command {
    @Override
    protected void invokeInternal() throws Exception {
        for(Command command : getChildCommands()) {
            command.invoke(getRenderElement(), getBindingContext());
        }
    }
}
