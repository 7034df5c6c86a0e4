package calrotor.droid.serviceimpl;

import calrotor.droid.AvantDroid;
import calrotor.shared.service.FileService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Accesses assets on device storage.
 */
public class FileServiceImpl implements FileService {

    /**
     * Get a file as a string.
     * @param filePath The device path to the file.
     * @return The string contents of the file.
     * @throws IOException If the file cannot be opened or read.
     */
    @Override
    public String getFileAsString(String filePath) throws IOException {
        // Private app files cannot contain "/", so "a/b.txt" is opened as "a_sep_b.txt". This
        // matches the names written by GzipServiceImpl.
        String flattened = filePath.replaceAll("/", "_sep_");
        FileInputStream fin = AvantDroid.getContext().openFileInput(flattened);
        String ret = getFileContent(fin);
        fin.close();
        return ret;
    }

    /**
     * Get a file as a string.
     * @param is The inputStream to access the file.
     * @return The string contents of the file.
     * @throws IOException If the stream cannot be read.
     */
    public String getFileContent(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        Reader theReader = new InputStreamReader(is, "UTF-8");
        char[] buffer = new char[1024];
        // read returns -1 at end of stream, which ends the loop. Bytes are decoded as UTF-8, and
        // the caller still owns and closes the stream.
        for (int len = theReader.read(buffer); len > 0; len = theReader.read(buffer)) {
            sb.append(buffer, 0, len);
        }
        return sb.toString();
    }
}
