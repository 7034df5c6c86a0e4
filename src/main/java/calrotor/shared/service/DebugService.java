/*
 * Contract for starting method tracing into a named file and for stopping it.
 */
package calrotor.shared.service;

public interface DebugService {
    void startMethodTracing(String filename);
    void stopMethodTracing();
}
