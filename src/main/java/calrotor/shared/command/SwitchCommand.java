/*
 * Chooses one child command to run by comparing this command's string value with the values of its
 * CaseCommand children, falling back to a DefaultCommand child when none matches.
 */
package calrotor.shared.command;

import calrotor.shared.core.util.ObjectUtil;

public class SwitchCommand extends Command
{
    private String mValue;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    @Override
    protected void invokeInternal() throws Exception {
        DefaultCommand defaultCommand = null;

        // Children are scanned in order, and the first matching case runs and ends the method, so
        // later cases are never compared. For example, value "b" with cases "a", "b", "b" runs
        // only the second.
        for (Command command : getChildCommands()) {
            if (command instanceof CaseCommand) {
                if (ObjectUtil.equal(getValue(), ((CaseCommand) command).getValue())) {
                    command.invoke(getRenderElement(), getBindingContext());
                    return;
                }
            }
            else if (command instanceof DefaultCommand) {
                // If there are several DefaultCommand children, the last one seen is kept; it runs
                // only when no case matched. Children of any other type are ignored.
                defaultCommand = (DefaultCommand) command;
            }
        }

        if (defaultCommand != null) {
            defaultCommand.invoke(getRenderElement(), getBindingContext());
        }
    }
}
