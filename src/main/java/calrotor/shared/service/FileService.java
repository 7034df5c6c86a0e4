/*
 * Contract for reading the file at a path as a string, failing with IOException.
 */
package calrotor.shared.service;

import java.io.IOException;

public interface FileService {

    String getFileAsString(String filePath) throws IOException;

}
