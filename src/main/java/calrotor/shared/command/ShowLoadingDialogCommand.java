/*
 * Command that, when invoked, shows the loading dialog from the injected LoadingDialogService on
 * the page of its render element, with the message set beforehand.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.service.LoadingDialogService;

public class ShowLoadingDialogCommand extends Command {
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    protected void invokeInternal() throws Exception {
        // Hidden again by HideLoadingDialogCommand on the same page.
        DI.get(LoadingDialogService.class).showLoadingDialog(getRenderElement().getPage(), getMessage());
    }
}
