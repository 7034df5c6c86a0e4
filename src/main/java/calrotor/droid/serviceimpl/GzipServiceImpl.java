package calrotor.droid.serviceimpl;

import android.content.Context;

import calrotor.droid.AvantDroid;
import calrotor.shared.DI;
import calrotor.shared.core.util.Continuation;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.service.GzipService;
import calrotor.shared.service.ThreadService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.BufferOverflowException;
import java.util.zip.GZIPInputStream;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;
import org.xml.sax.InputSource;

/**
 * Accesses compressed files on storage.
 */
public class GzipServiceImpl implements GzipService {

    /**
     * Extract the gzipped tar archive at a url into a directory on the device.
     * @param url The url of the archive.
     * @param directory The directory to place the contents in; paths are flattened into private file names.
     * @param cont Continuation.
     */
    @Override
    public void decompressContentsOfUrlIntoDirectory(final String url, final String directory, final Continuation<Void, Exception> cont) {
        // expand gzip, retrieve the binary file and write it to a file, put all on background thread
        DI.get(ThreadService.class).runInBackground(new Runnable() {
            @Override
            public void run() {
                // Everything below runs on a pool thread, and the continuation is called from that
                // thread, not the UI thread.
                InputStream inputStream = null;
                TarInputStream tarInputStream = null;
                try {
                    URL gUrl = new URL(url);
                    URLConnection urlConnection = gUrl.openConnection();

                    inputStream = urlConnection.getInputStream();
                    // The body must be a gzip-compressed tar; anything else fails here or at the
                    // first entry and is reported as a failure.
                    InputStream gzipInputStream = new GZIPInputStream(inputStream);
                    InputSource gzipInputSource = new InputSource(gzipInputStream);

                    tarInputStream = new TarInputStream(new BufferedInputStream(gzipInputSource.getByteStream()));

                    // copy the files from the stream to the file
                    TarEntry entry;
                    while ((entry = tarInputStream.getNextEntry()) != null) {

                        // build the file path; strip out leading relative path ("./") from filename
                        String fileName = entry.getName();
                        // E.g. "./img/a.png" becomes "img/a.png" before it is joined with
                        // directory.
                        if (fileName.startsWith("./"))
                            fileName = fileName.substring("./".length());
                        String filePath = StringUtil.joinDir(directory, fileName);

                        // if the entry is a file (not a directory, i.e. does not end in "/" then write the file to a local path
                        if (!filePath.endsWith("/")) {

                            // read the files
                            int count;
                            byte data[] = new byte[2048];
                            // pull the files out that are neccessary
                            String flattenedFilePath = filePath.replaceAll("/", "_sep_");
                            // Uses the same flattening as FileServiceImpl, so a file can be read
                            // back by its unflattened path. MODE_PRIVATE replaces an existing file
                            // of the same name.
                            FileOutputStream fos = AvantDroid.getContext().openFileOutput(flattenedFilePath, Context.MODE_PRIVATE);
                            BufferedOutputStream dest = new BufferedOutputStream(fos);
                            // The tar stream reports -1 at the end of the current entry, so this
                            // loop copies one entry's bytes only. The file is closed even when the
                            // copy fails.
                            try {
                                while ((count = tarInputStream.read(data)) != -1) {
                                    dest.write(data, 0, count);
                                }
                                dest.flush();
                                dest.close();
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                        }
                    }
                   
                    // Success is reported only after every entry has been written.
                    cont.success(null);
                } catch (BufferOverflowException e) {
                    Logger.logException(e);
                    cont.failure(e);
                } catch (IOException e) {
                    Logger.logException(e);
                    cont.failure(e);
                } catch (Exception e) {
                    // Other exceptions are reported without being logged.
                    cont.failure(e);
                } finally {
                    // Closing the tar stream closes the gzip stream, its inflater and the
                    // connection's stream under it.
                    try {
                        if (tarInputStream != null)
                            tarInputStream.close();
                        else if (inputStream != null)
                            inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }
}
