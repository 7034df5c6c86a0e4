/*
 * A command that opens its url in the system browser through the injected NativeBrowserService,
 * using the page of the element the command belongs to.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.service.NativeBrowserService;

public class OpenBrowserCommand extends Command {
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected void invokeInternal() throws Exception {
        DI.get(NativeBrowserService.class).openUrl(getRenderElement().getPage(), getUrl());
    }
}
