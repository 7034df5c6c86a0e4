/*
 * Interface with one method that receives a boolean flag telling whether a link was hit.
 */
package calrotor.droid.renderer.widget;

public interface LinkClickDetector {
    void setLinkHit(boolean hit);
}
