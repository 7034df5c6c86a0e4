/*
 * Hides the custom dialog of the render element's page through the CustomDialogService from DI.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.service.CustomDialogService;

public class HideCustomDialogCommand extends Command {
    @Override
    protected void invokeInternal() throws Exception {
        DI.get(CustomDialogService.class).hideCustomDialog(getRenderElement().getPage());
    }
}
