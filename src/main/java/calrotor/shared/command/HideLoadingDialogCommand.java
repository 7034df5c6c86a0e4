/*
 * Hides the loading dialog of the render element's page through the LoadingDialogService from DI.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.service.LoadingDialogService;

public class HideLoadingDialogCommand extends Command {
    @Override
    protected void invokeInternal() throws Exception {
        DI.get(LoadingDialogService.class).hideLoadingDialog(getRenderElement().getPage());
    }
}
