/*
 * Declares a single method, newFromTemplate, that returns a RenderElement.
 */
package calrotor.shared.ui;

public interface ElementTemplate {

    RenderElement newFromTemplate();

}
