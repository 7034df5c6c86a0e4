/*
 * Loads templates from packaged assets: each call resolves AssetService through DI and reads the
 * root path joined with the requested path by StringUtil.joinDir.
 */
package calrotor.shared.xml;

import calrotor.shared.DI;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.service.AssetService;

import java.io.IOException;

public class AssetTemplateProvider implements TemplateProvider {
    String mRootPath;

    public AssetTemplateProvider(String rootPath) {
        mRootPath = rootPath;
    }

    @Override
    public String getTemplateAsString(String filePath) throws IOException {
        return DI.get(AssetService.class).readAssetAsString(StringUtil.joinDir(mRootPath, filePath));
    }
}
