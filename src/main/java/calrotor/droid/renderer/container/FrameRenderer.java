/*
 * Renders a Frame element using ContainerRenderer's shared binder setup and draw hooks, and adds
 * no behaviour of its own.
 */
package calrotor.droid.renderer.container;

import android.content.Context;

import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.shared.ui.container.Frame;

public class FrameRenderer extends ContainerRenderer {

    public FrameRenderer(Frame element, Context context) {
        super(element, context);
    }

    /**
     * Creates one FrameRenderer for each Frame element it is given.
     */
    public static final class Factory extends ElementRendererFactory<Frame> {
        @Override
        public ElementRenderer newRenderer(Frame element, Context context) {
            return new FrameRenderer(element, context);
        }
    }
}
