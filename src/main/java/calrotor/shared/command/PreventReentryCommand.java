/*
 * Runs its children only when its key is not yet recorded for the render element. The key then
 * stays recorded until EnableReentryCommand removes it. Keys live in a static WeakHashMap keyed by
 * element, so an element's set can be dropped once the element is no longer strongly referenced.
 */
package calrotor.shared.command;

import calrotor.shared.ui.RenderElement;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class PreventReentryCommand extends Command {
    private static final WeakHashMap<RenderElement, Set<String>> sElementReentryKeys = new WeakHashMap<>();

    private String mKey;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Creates and stores an empty set on first request, so the returned set is the live one and
     * callers change it directly.
     */
    public static Set<String> getReentryKeys(RenderElement element) {
        Set<String> reentryKeys;

        if(sElementReentryKeys.containsKey(element)) {
            reentryKeys = sElementReentryKeys.get(element);
        } else {
            reentryKeys = new HashSet<>();
            sElementReentryKeys.put(element, reentryKeys);
        }

        return reentryKeys;
    }

    @Override
    protected void invokeInternal() throws Exception {
        Set<String> reentryKeys = getReentryKeys(getRenderElement());

        if (!reentryKeys.contains(getKey())) {
            // The key is added before the children run, so a child that reaches this command again
            // with the same key is skipped.
            reentryKeys.add(getKey());

            for (Command command : getChildCommands()) {
                command.invoke(getRenderElement(), getBindingContext());
            }
        }
    }
}
