/*
 * Contract for showing a loading dialog with a message over a page and for hiding it.
 */
package calrotor.shared.service;

import calrotor.shared.ui.page.Page;

public interface LoadingDialogService {

    void showLoadingDialog(Page toPage, String message);
    void hideLoadingDialog(Page toPage);

}
