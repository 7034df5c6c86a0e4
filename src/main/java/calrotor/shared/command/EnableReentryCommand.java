/*
 * Removes its key from the render element's reentry keys, so a PreventReentryCommand with that key
 * runs its children again.
 */
package calrotor.shared.command;

import java.util.Set;

public class EnableReentryCommand extends Command {
    private String mKey;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    @Override
    protected void invokeInternal() throws Exception {
        Set<String> reentryKeys = PreventReentryCommand.getReentryKeys(getRenderElement());
        reentryKeys.remove(getKey());
    }
}
