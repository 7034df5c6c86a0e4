/*
 * Contract for decompressing the contents of a URL into a directory, with completion or an
 * exception reported through the continuation.
 */
package calrotor.shared.service;

import calrotor.shared.core.util.Continuation;

public interface GzipService {

    public void decompressContentsOfUrlIntoDirectory(String sourceUrl, String destinationDir, Continuation<Void, Exception> continuation);

}
