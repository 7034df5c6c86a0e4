/*
 * Binds a layout element to its Android View and does custom drawing around the children:
 * preDispatchDraw paints a linear gradient background and postDispatchDraw paints per-side
 * borders. A background change only invalidates the view, so the gradient is rebuilt on the next
 * draw from the view's current size.
 */
package calrotor.droid.binder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.drawable.LinearGradient;
import calrotor.shared.ui.layout.Layout;

/**
 * Draws a linear gradient background before the layout children and uneven
 * per-side borders on top of them.
 */
public class LayoutBinderImpl implements LayoutBinder {

    private View mView;
    private Layout mElement;

    /**
     * One paint serves all four border sides, and each side resets its color and stroke width
     * before drawing.
     */
    private Paint mUnevenBorderPaint = new Paint();

    /**
     * Bind this instance to provided element and make first update.
     */
    @Override
    public void bind(Layout element, View view) {
        mView = view;
        mElement = element;

        RendererUtil.bindAndUpdate(this, mElement);
    }

    @ElementObserver("background")
    protected void updateBackground() {
        mView.invalidate();
    }

    @Override
    public void preDispatchDraw(Canvas canvas) {
        // Only linear gradients are drawn here. Any other background type draws nothing in this
        // step.
        if (mElement.getBackground() instanceof LinearGradient) {
            LinearGradient lg = (LinearGradient) mElement.getBackground();
            float w = mView.getWidth();
            float h = mView.getHeight();
            // Gradient points are fractions of the view size. On a 200 by 100 view, start (0,0)
            // and end (0,1) give a line from (0,0) to (0,100), which is a top-to-bottom gradient.
            float sx = w * lg.getStartPoint().getX();
            float sy = h * lg.getStartPoint().getY();
            float ex = w * lg.getEndPoint().getX();
            float ey = h * lg.getEndPoint().getY();
            // CLAMP extends the edge colors past the end points. The shader and paint are built
            // anew on every draw.
            android.graphics.LinearGradient gradient = new android.graphics.LinearGradient(sx, sy, ex, ey, ColorConversions.toColorArray(lg.getColors()), lg.getPositions(), Shader.TileMode.CLAMP);
            Paint p = new Paint();
            p.setShader(gradient);
            canvas.drawRect(0, 0, w, h, p);
        }
    }

    @Override
    public void postDispatchDraw(Canvas canvas) {

        // A side is drawn only with a positive width and a non-default color. Sides are drawn
        // left, top, right, bottom, so later sides cover earlier ones where they meet.
        if (mElement.getLeftBorderWidth() > 0 && !mElement.getLeftBorderColor().isDefault()) {
            mUnevenBorderPaint.setColor(ColorConversions.toDroidRgba(mElement.getLeftBorderColor()));
            float widthPx = SizeConversions.dpToPixel(mElement.getLeftBorderWidth());
            mUnevenBorderPaint.setStrokeWidth(widthPx);
            // The stroke is centred on the line, so placing it half a width in keeps the border
            // inside the canvas. If the width converts to 8 px, the line sits at x = 4 and covers
            // 0 to 8.
            canvas.drawLine(widthPx / 2f, 0, widthPx / 2f, canvas.getHeight(), mUnevenBorderPaint);
        }
        if (mElement.getTopBorderWidth() > 0 && !mElement.getTopBorderColor().isDefault()) {
            mUnevenBorderPaint.setColor(ColorConversions.toDroidRgba(mElement.getTopBorderColor()));
            float widthPx = SizeConversions.dpToPixel(mElement.getTopBorderWidth());
            mUnevenBorderPaint.setStrokeWidth(widthPx);
            canvas.drawLine(0, widthPx / 2f, canvas.getWidth(), widthPx / 2f, mUnevenBorderPaint);
        }
        if (mElement.getRightBorderWidth() > 0 && !mElement.getRightBorderColor().isDefault()) {
            mUnevenBorderPaint.setColor(ColorConversions.toDroidRgba(mElement.getRightBorderColor()));
            float widthPx = SizeConversions.dpToPixel(mElement.getRightBorderWidth());
            mUnevenBorderPaint.setStrokeWidth(widthPx);
            // The right and bottom borders mirror this from the far edge, using the canvas size
            // rather than the view size.
            canvas.drawLine(canvas.getWidth() - widthPx / 2f, 0, canvas.getWidth() - widthPx / 2f, canvas.getHeight(), mUnevenBorderPaint);
        }
        if (mElement.getBottomBorderWidth() > 0 && !mElement.getBottomBorderColor().isDefault()) {
            mUnevenBorderPaint.setColor(ColorConversions.toDroidRgba(mElement.getBottomBorderColor()));
            float widthPx = SizeConversions.dpToPixel(mElement.getBottomBorderWidth());
            mUnevenBorderPaint.setStrokeWidth(widthPx);
            canvas.drawLine(0, canvas.getHeight() - widthPx / 2f, canvas.getWidth(), canvas.getHeight() - widthPx / 2f, mUnevenBorderPaint);
        }
    }
}
