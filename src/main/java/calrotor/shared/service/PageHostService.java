/*
 * Contract for reading a page's width and height and for hiding its keyboard.
 */
package calrotor.shared.service;

import calrotor.shared.ui.page.Page;

public interface PageHostService {

    float getPageWidth(Page page);

    float getPageHeight(Page page);

    void hideKeyboard(Page page);

}
