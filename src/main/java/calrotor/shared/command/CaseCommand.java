/*
 * Flow command that runs its children in order and also holds a string value.
 */
package calrotor.shared.command;

public class CaseCommand extends FlowCommand {
    private String mValue;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
