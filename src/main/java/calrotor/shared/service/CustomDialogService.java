/*
 * Contract for showing a render element as a custom dialog over a page, configured by the show
 * command, and for hiding it.
 */
package calrotor.shared.service;

import calrotor.shared.command.ShowCustomDialogCommand;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.page.Page;

public interface CustomDialogService {

    void showCustomDialog(Page toPage, RenderElement renderElement, ShowCustomDialogCommand showCommand);
    void hideCustomDialog(Page toPage);

}
