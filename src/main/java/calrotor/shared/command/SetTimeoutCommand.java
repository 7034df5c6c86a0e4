/*
 * Defers the command's child commands. Invoking it schedules one task on the UI thread through
 * ThreadService. After the delay, that task runs every child in order, using the render element
 * and binding context read at that moment rather than at invoke time.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.ThreadService;

public class SetTimeoutCommand extends Command
{
    private long mDelay;

    /**
     * Indicates the delay between the time this command
     * is invoked and the time the nested commands fire.
     */
    public long getDelay() {
        return mDelay;
    }

    public void setDelay(long delay) {
        this.mDelay = delay;
    }

    @Override
    protected void invokeInternal() throws Exception {
        ThreadService threadService = DI.get(ThreadService.class);

        // The delay is handed to runDelayedOnUiThread unchanged, so its unit is whatever
        // ThreadService uses.
        threadService.runDelayedOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One try surrounds the whole loop, so an exception from one child is logged and
                // the children after it are skipped.
                try {
                    for (Command childCommand : getChildCommands()) {
                        childCommand.invoke(getRenderElement(), getBindingContext());
                    }
                }
                catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }, getDelay());
    }
}
