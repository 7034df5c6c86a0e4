/*
 * Base for commands whose outcome arrives later. onSuccess and onFailure run only the child
 * commands of the matching type, OnSuccessCommand or OnFailureCommand, on this command's render
 * element.
 */
package calrotor.shared.command;

import calrotor.shared.core.reactive.reactiveobject.ParentProxyObject;

public abstract class CallbackCommand extends Command {
    public void onSuccess(Object successBindingContext) throws Exception {
        // The result object and the current binding context are wrapped together in a
        // ParentProxyObject, which becomes the children's binding context.
        ParentProxyObject proxyObject = new ParentProxyObject(successBindingContext, getBindingContext());

        for(Command command : getChildCommands()) {
            if(command instanceof OnSuccessCommand) {
                command.invoke(getRenderElement(), proxyObject);
            }
        }
    }

    public void onFailure(Object failureBindingContext) throws Exception {
        ParentProxyObject proxyObject = new ParentProxyObject(failureBindingContext, getBindingContext());

        for(Command command : getChildCommands()) {
            if(command instanceof OnFailureCommand) {
                command.invoke(getRenderElement(), proxyObject);
            }
        }
    }
}
