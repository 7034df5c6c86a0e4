/*
 * A RenderElement subclass that adds no members of its own.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.ui.RenderElement;

public class Box extends RenderElement {
}
