/*
 * Contract for showing an alert on a page with an accept button and callback, and optionally a
 * cancel button and callback.
 */
package calrotor.shared.service;

import calrotor.shared.ui.page.Page;

public interface AlertService {

    void displayAlert(Page toPage, String title, String message, String acceptButton, Runnable acceptCallback, String cancelButton, Runnable cancelCallback);

    void displayAlert(Page toPage, String title, String message, String acceptButton, Runnable acceptCallback);
}
