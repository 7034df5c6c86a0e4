/*
 * Renders a RightTriangle element as a custom View filled with a triangle. Its left edge runs
 * along the view's left side and its tip sits at the middle of the right side. The fill color
 * comes from the element's color property, converted to an Android color and stored in a reused
 * Paint. Each color change invalidates the view, so onDraw repaints with the new color. On every
 * draw, onDraw rebuilds one reused Path from the current width and height.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.widget.RightTriangle;

public class RightTriangleRenderer extends View implements ElementRenderer<RightTriangle, View> {

    private RightTriangle mElement;
    private Paint mPaint;
    private Path mPath;

    public RightTriangleRenderer(RightTriangle element, Context context) {
        super(context);
        mElement = element;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPath = new Path();

        // onDraw only runs while this flag is false, so drawing the triangle depends on it.
        setWillNotDraw(false);
        RendererUtil.bindAndUpdate(this, getElement());
    }

    /**
     * Refreshes every element-driven value; color is the only one.
     */
    protected void updateAll(){
        updateColor();
    }

    /**
     * Adds a listener on the element's color property that repaints through updateColor on each
     * change.
     */
    protected void bindListeners(RightTriangle element){
        element.addPropertyChangeListener("color", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updateColor();
            }
        });
    }

    @ElementObserver("color")
    protected void updateColor(){
        mPaint.setColor(ColorConversions.toDroidRgba(mElement.getColor()));
        // Requests a redraw so the new paint color shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x1 = 0f;
        float y1 = 0f;

        // Example: a 40x60 view gives the vertices (0,0), (40,30) and (0,60).
        float x2 = getWidth();
        float y2 = getHeight() * 0.5f;

        float x3 = 0f;
        float y3 = getHeight();

        // Clears the previous outline, so the reused path holds only the current triangle.
        mPath.reset();
        mPath.moveTo(x1, y1);
        mPath.lineTo(x2, y2);
        mPath.lineTo(x3, y3);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public View getNativeView() {
        return this;
    }

    @Override
    public RightTriangle getElement() {
        return mElement;
    }

    public static final class Factory extends ElementRendererFactory<RightTriangle> {
        @Override
        public ElementRenderer newRenderer(RightTriangle element, Context context) {
            return new RightTriangleRenderer(element, context);
        }
    }
}
