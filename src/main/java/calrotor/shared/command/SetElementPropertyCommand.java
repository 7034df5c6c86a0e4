/*
 * Sets a named property through DynamicUtil on a render element. That element is the command's own
 * when no target name is given, and otherwise the element of that name on its page.
 */
package calrotor.shared.command;

import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.ui.RenderElement;

public class SetElementPropertyCommand extends Command {
    private String mName;
    private String mTarget;
    private Object mValue;

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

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
        RenderElement target = null;

        if (getTarget() == null) {
            target = getRenderElement();
        } else {
            // Look the target up by name on the element's page
            if (getRenderElement().getPage() != null) {
                target = getRenderElement().getPage().findElementByName(getTarget());
            }
        }


        // A missing page or an unknown target name leaves target null, and the command then does
        // nothing instead of throwing.
        if (target != null) {
            DynamicUtil.setProperty(target, getName(), getValue());
        }
    }
}
