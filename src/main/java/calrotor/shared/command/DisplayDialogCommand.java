/*
 * Shows an alert on the render element's page through the AlertService from DI. Accepting runs the
 * OnSuccessCommand children and rejecting runs the OnFailureCommand children, both with a null
 * result object. Exceptions from those children are logged instead of reaching the service.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.AlertService;

public class DisplayDialogCommand extends CallbackCommand {
    private String mMessage;
    private String mTitle;
    /**
     * Button labels default to OK and Cancel. Setting the reject label to null shows a one-button
     * alert with no failure path.
     */
    private String mAccept = "OK";
    private String mReject = "Cancel";

    public String getAccept() {
        return mAccept;
    }

    public void setAccept(String accept) {
        mAccept = accept;
    }

    public String getReject() {
        return mReject;
    }

    public void setReject(String reject) {
        mReject = reject;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    protected void invokeInternal() throws Exception {
        AlertService service = DI.get(AlertService.class);

        Runnable acceptCallback = new Runnable() {
            @Override
            public void run() {
                try {
                    onSuccess(null);
                } catch (Exception e) {
                    // Caught and logged because Runnable.run cannot throw checked exceptions.
                    Logger.logException(e);
                }
            }
        };

        if (getReject() == null) {
            service.displayAlert(getRenderElement().getPage(), getTitle(), getMessage(), getAccept(), acceptCallback);
        } else {
            service.displayAlert(getRenderElement().getPage(), getTitle(), getMessage(), getAccept(), acceptCallback, getReject(), new Runnable() {
                @Override
                public void run() {
                    try {
                        onFailure(null);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }
    }
}
