/*
 * Handle through which a layout measures one child and then places it.
 */
package calrotor.shared.ui.layout;

import calrotor.shared.ui.base.Size;

public interface LayoutProxy {

	Size getSizeThatFits(final float maxWidth, final float maxHeight);

	void layout(final float x, final float y, final float width, final float height);

}
