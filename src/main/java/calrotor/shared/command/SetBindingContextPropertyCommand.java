package calrotor.shared.command;

import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;

/**
 * Writes Value into the property Name of the binding context the command runs with, e.g. a route
 * parameter into the view model:
 * name="currentTitle" value="$Bind(bindingContext.$Route.params.stationName)".
 */
public class SetBindingContextPropertyCommand extends Command {
    private String mName;
    private Object mValue;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    @Override
    protected void invokeInternal() throws Exception {
        DynamicUtil.setProperty(getBindingContext(), getName(), getValue());
    }
}
