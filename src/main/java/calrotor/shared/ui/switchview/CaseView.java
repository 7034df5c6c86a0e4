/*
 * A SwitchView branch chosen when its string value, converted to the type of the switch value,
 * equals that value.
 */
package calrotor.shared.ui.switchview;

public final class CaseView extends BranchView {

    public static final String VALUE_PROPERTY = "value";

    private String mValue;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        String oldValue = mValue;
        mValue = value;
        firePropertyChange(VALUE_PROPERTY, oldValue, value);
    }

}
