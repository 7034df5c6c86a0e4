/*
 * Implements the accept-only alert by calling the full overload with a null cancel button and
 * callback, leaving that overload to subclasses.
 */
package calrotor.shared.service;

import calrotor.shared.ui.page.Page;

public abstract class AlertServiceAbstractImpl implements AlertService {

    @Override
    public void displayAlert(Page toPage, String title, String message, String acceptButton, Runnable acceptCallback) {
        displayAlert(toPage, title, message, acceptButton, acceptCallback, null, null);
    }

}
