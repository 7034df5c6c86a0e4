/*
 * Base of every command: a reactive object with a render element and a list of child commands
 * appended as XML children. invoke stores the binding context and render element before calling
 * invokeInternal, so subclasses read both through getters. getTargetElement resolves an element by
 * name on the current element's page.
 */
package calrotor.shared.command;

import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;
import calrotor.shared.core.util.XmlChildAppendable;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.RenderElementProvider;
import calrotor.shared.ui.page.Page;

import java.util.ArrayList;
import java.util.List;

public abstract class Command extends ReactiveObject implements XmlChildAppendable<Command>, RenderElementProvider {
    private RenderElement mRenderElement;
    private List<Command> mChildCommands = new ArrayList<>();

    public RenderElement getRenderElement() {
        return mRenderElement;
    }

    public void setRenderElement(RenderElement renderElement) {
        mRenderElement = renderElement;
    }

    public List<Command> getChildCommands() {
        return mChildCommands;
    }

    /**
     * Final, so every command stores its context in the same order before running. A later invoke
     * on the same instance overwrites the element and context from the earlier one.
     */
    public final void invoke(RenderElement renderElement, Object bindingContext) throws Exception {
        setBindingContext(bindingContext);
        setRenderElement(renderElement);
        invokeInternal();
    }

    /**
     * Returns current unchanged when target or current is null. Otherwise it returns the named
     * element from current's page, or null when current has no page.
     */
    protected static RenderElement getTargetElement(RenderElement current, String target) {
        if (target != null && current != null) {
            Page page = current.getPage();

            if (page == null) {
                current = null;
            } else {
                current = page.findElementByName(target);
            }
        }
        return current;
    }

    @Override
    public void appendXmlChild(Command obj) {
        mChildCommands.add(obj);
    }

    protected abstract void invokeInternal() throws Exception;
}
