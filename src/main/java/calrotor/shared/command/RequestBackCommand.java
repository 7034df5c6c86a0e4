/*
 * Asks the render element's page to go back, passing the back mode when one is set. It reports the
 * outcome through CallbackCommand: success runs the OnSuccessCommand children, and failure runs
 * the OnFailureCommand children with the error as their result object.
 */
package calrotor.shared.command;

import calrotor.shared.core.util.Callback;
import calrotor.shared.core.util.Logger;
import calrotor.shared.ui.page.Page;

public class RequestBackCommand extends CallbackCommand {
    private String mBackMode;

    public String getBackMode() {
        return mBackMode;
    }

    public void setBackMode(String backMode) {
        mBackMode = backMode;
    }

    @Override
    protected void invokeInternal() throws Exception {
        Page page = getRenderElement().getPage();

        if (page == null) {
            // Thrown before any callback is created, so neither success nor failure children run
            // when the element has no page.
            throw new RuntimeException("Cannot get page from the element to request route from");
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void success(Void result) {
                try {
                    onSuccess(result);
                } catch (Exception e) {
                    // Exceptions from the children are logged and then rethrown unchecked, since
                    // success and failure here declare no checked exceptions.
                    Logger.logException(e);
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void failure(Exception error) {
                try {
                    onFailure(error);
                } catch (Exception e) {
                    Logger.logException(e);
                    throw new RuntimeException(e);
                }
            }
        };

        if (getBackMode() == null) {
            page.requestBack(callback);
        } else {
            page.requestBack(getBackMode(), callback);
        }
    }
}
