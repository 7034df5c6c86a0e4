/*
 * Exposes a RenderElement; RenderElement implements it by returning itself.
 */
package calrotor.shared.ui;

public interface RenderElementProvider {
    RenderElement getRenderElement();
}
