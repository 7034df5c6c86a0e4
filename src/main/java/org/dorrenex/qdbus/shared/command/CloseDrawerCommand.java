/*
 * Closes the drawer of the page that owns the command's render element.
 */
package org.dorrenex.qdbus.shared.command;

import calrotor.shared.command.Command;
import calrotor.shared.ui.page.DrawerPage;
import calrotor.shared.ui.page.Page;

public class CloseDrawerCommand extends Command {

    @Override
    protected void invokeInternal() throws Exception {
        Page page = getRenderElement().getPage();
        // A page that is not a DrawerPage makes the command fail with IllegalStateException
        // instead of being ignored.
        if (!(page instanceof DrawerPage)) {
            throw new IllegalStateException("expected DrawerPage but got " + page);
        }
        ((DrawerPage) page).closeDrawer();
    }

}
