/*
 * Contract for reading an asset's content as a string, failing with IOException.
 */
package calrotor.shared.service;

import java.io.IOException;

public interface AssetService {
    String readAssetAsString(String assetPath) throws IOException;
}
