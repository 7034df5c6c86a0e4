/*
 * Contract for opening a URL in a browser on behalf of a page.
 */
package calrotor.shared.service;

import calrotor.shared.ui.page.Page;

public interface NativeBrowserService {

    void openUrl(Page toPage, String url);

}
