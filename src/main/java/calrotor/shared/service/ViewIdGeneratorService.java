/*
 * Contract for producing int view identifiers on demand.
 */
package calrotor.shared.service;

public interface ViewIdGeneratorService {

    int generateViewId();

}
