/*
 * Stops running animations by key. Invoking requires a key that StringUtil.isBlank does not
 * reject, then calls the static Animation.stopAnimation with that key.
 */
package calrotor.shared.command;

import calrotor.shared.animation.Animation;
import calrotor.shared.core.util.StringUtil;

public class StopAnimationCommand extends Command
{
    private String mKey;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    @Override
    protected void invokeInternal() throws Exception {
        // A blank key throws IllegalStateException, and Animation is never called.
        if (StringUtil.isBlank(getKey())) {
            throw new IllegalStateException("Must provide a key in order to stop animations");
        }

        Animation.stopAnimation(getKey());
    }
}
