/*
 * A multi-line TextField: its constructor turns single-line mode off, and it adds its own
 * observable line limit, which defaults to Integer.MAX_VALUE.
 */
package calrotor.shared.ui.widget;

public class TextArea extends TextField {

    public static final String MAX_LINES_PROPERTY = "maxLines";

    private int mMaxLines = Integer.MAX_VALUE;

    public TextArea() {
        setSingleLine(false);
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public void setMaxLines(int maxLines) {
        Integer oldMaxLines = mMaxLines;
        mMaxLines = maxLines;
        firePropertyChange(MAX_LINES_PROPERTY, oldMaxLines, mMaxLines);
    }
}
