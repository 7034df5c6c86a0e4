/*
 * Loads templates from the file system under a root directory, resolving FileService through DI on
 * each call. When reading fails, it defers to an optional fallback provider, so providers can be
 * chained.
 */
package calrotor.shared.xml;

import calrotor.shared.DI;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.service.FileService;

import java.io.IOException;

public class FileTemplateProvider implements TemplateProvider {
    private String mRootDirectory;
    private TemplateProvider mFallbackProvider;

    public FileTemplateProvider(final String rootDirectory, final TemplateProvider fallbackProvider) {
        mRootDirectory = rootDirectory;
        mFallbackProvider = fallbackProvider;
    }

    @Override
    public String getTemplateAsString(String filePath) throws IOException {
        String result;
        try {
            result = DI.get(FileService.class).getFileAsString(StringUtil.joinDir(mRootDirectory, filePath));
        } catch(IOException e) {
            // Only an IOException triggers the fallback. The fallback receives the original
            // relative path, not the joined one, and any IOException it throws propagates to the
            // caller.
            if(mFallbackProvider != null) {
                result = mFallbackProvider.getTemplateAsString(filePath);
            } else {
                throw e;
            }
        }

        return result;
    }
}
