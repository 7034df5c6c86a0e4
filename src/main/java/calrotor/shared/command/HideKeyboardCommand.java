/*
 * Asks the PageHostService from DI to hide the keyboard for the render element's page.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.service.PageHostService;

public class HideKeyboardCommand extends Command {
    @Override
    protected void invokeInternal() throws Exception {
        DI.get(PageHostService.class).hideKeyboard(getRenderElement().getPage());
    }
}
