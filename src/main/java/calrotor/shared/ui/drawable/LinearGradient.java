package calrotor.shared.ui.drawable;

import calrotor.shared.ui.base.Color;

/**
 * Linear gradient between two points given as fractions of the drawn box: (0,0) is the top left
 * corner and (1,1) the bottom right. Defaults to top to bottom. Positions may stay null, which
 * spreads the colours evenly. In XML: colors="#FF0000,#0000FF" startPoint="0,0" endPoint="1,0".
 */
public class LinearGradient extends Drawable {

    /**
     * A point in box fractions.
     */
    public static final class Point {
        private final float mX;
        private final float mY;

        public Point(float x, float y) {
            mX = x;
            mY = y;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }
    }

    private Color[] mColors;
    private float[] mPositions;
    private Point mStartPoint = new Point(0, 0);
    private Point mEndPoint = new Point(0, 1);

    public Color[] getColors() {
        return mColors;
    }

    public void setColors(Color[] colors) {
        mColors = colors;
    }

    public float[] getPositions() {
        return mPositions;
    }

    public void setPositions(float[] positions) {
        mPositions = positions;
    }

    public Point getStartPoint() {
        return mStartPoint;
    }

    public void setStartPoint(Point startPoint) {
        mStartPoint = startPoint;
    }

    public Point getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(Point endPoint) {
        mEndPoint = endPoint;
    }
}
