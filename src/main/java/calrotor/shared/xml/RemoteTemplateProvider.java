/*
 * Fetches templates through NetworkService from DI. The address is the host string directly
 * followed by the file path, with no separator inserted between them.
 */
package calrotor.shared.xml;

import calrotor.shared.DI;
import calrotor.shared.service.NetworkService;

import java.io.IOException;

public class RemoteTemplateProvider implements TemplateProvider {
    private String mHost;

    public RemoteTemplateProvider(String host) {
        mHost = host;
    }

    @Override
    public String getTemplateAsString(String filePath) throws IOException {
        return DI.get(NetworkService.class).getUrlAsString(mHost + filePath);
    }
}
