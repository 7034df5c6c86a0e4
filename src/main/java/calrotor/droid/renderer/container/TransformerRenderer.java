/*
 * Renders a Transformer element as a container that can mask its children with a linear gradient.
 * When the element's layer mask is a LinearGradient, the children are drawn into an offscreen
 * layer and the gradient's alpha is applied over them with DST_IN. Any other mask value draws the
 * children normally through ContainerRenderer.
 */
package calrotor.droid.renderer.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import calrotor.droid.conversion.DrawableConversions;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.shared.ui.container.Transformer;
import calrotor.shared.ui.drawable.LinearGradient;

public class TransformerRenderer extends ContainerRenderer {

    public TransformerRenderer(Transformer element, Context context) {
        super(element, context);
        // A ViewGroup skips its own drawing by default, and clearing this flag makes the view draw
        // itself.
        setWillNotDraw(false);
    }

    @Override
    public Transformer getElement() {
        // The constructor accepts only a Transformer, so this cast holds.
        return (Transformer) super.getElement();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getElement().getLayerMask() instanceof LinearGradient) {
	        // Computes the padded content area in scrolled canvas coordinates. For example, a 200
	        // px wide view with 10 px padding on each side and scrollX 0 gives left 10 and right
	        // 10 + 200 - 20 = 190.
	        int top = getScrollY() + getPaddingTop();
	        int bottom = top + getBottom() - getTop() - getPaddingBottom() - getPaddingTop();
	        int left = getScrollX() + getPaddingLeft();
	        int right = left + getRight() - getLeft() - getPaddingRight() - getPaddingLeft();
	        Paint paint = new Paint();
	        android.graphics.LinearGradient shader = DrawableConversions.toDroidUnitLinearGradient((LinearGradient) getElement().getLayerMask());
	        paint.setShader(shader);
	        // DST_IN keeps the content already drawn only where the gradient has alpha,
	        // multiplying the content's alpha by the gradient's alpha.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

	        // The gradient is built in unit space. Scaling it by the content size and then
	        // translating it to the content's corner stretches it over exactly the content
	        // rectangle.
	        Matrix matrix = new Matrix();
	        matrix.setScale(right - left, bottom - top);
	        matrix.postTranslate(left, top);

	        shader.setLocalMatrix(matrix);

	        // Offscreen layer so the mask only affects the content drawn into it
	        canvas.saveLayer(left, top, right, bottom, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
	        // Draw content
	        super.dispatchDraw(canvas);
	        // Apply the gradient's alpha as a mask on the content
	        canvas.drawRect(left, top, right, bottom, paint);
	        // Finishes the rendering of the layer in the canvas
	        canvas.restore();
        } else {
	        // Without a gradient mask, the children draw through ContainerRenderer's usual layout
	        // binder hooks.
	        super.dispatchDraw(canvas);
        }
    }

    /**
     * newRenderer returns the concrete TransformerRenderer type as a covariant override.
     */
    public static final class Factory extends ElementRendererFactory<Transformer> {
        @Override
        public TransformerRenderer newRenderer(Transformer element, Context context) {
            return new TransformerRenderer(element, context);
        }
    }

}
