package calrotor.droid.serviceimpl;

import calrotor.droid.AvantDroid;
import calrotor.shared.service.AssetService;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files packaged in the app's assets folder.
 */
public class AssetServiceImpl implements AssetService {

    /**
     * Read an asset as a string.
     * @param assetPath The path inside the assets folder, without a leading "/".
     * @return The UTF-8 contents of the asset.
     * @throws IOException If the asset does not exist or cannot be read.
     */
    @Override
    public String readAssetAsString(String assetPath) throws IOException {
        InputStream is = AvantDroid.getContext().getAssets().open(assetPath);
        try {
            // Same UTF-8 read loop as for device files.
            return new FileServiceImpl().getFileContent(is);
        } finally {
            is.close();
        }
    }
}
