package calrotor.droid.renderer.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that consumes a touch only when it lands on a link, so other touches fall through to
 * the parent, e.g. a list row. Pair it with LocalLinkMovementMethod, which reports link hits.
 */
public class TextViewFixTouchConsume extends TextView implements LinkClickDetector {

    private boolean mLinkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The movement method sets the flag during super's handling when a link is hit. A label
        // with its own click listener still takes its touches, or it would never see the UP.
        mLinkHit = false;
        boolean handled = super.onTouchEvent(event);
        return mLinkHit || (handled && hasOnClickListeners());
    }

    @Override
    public void setLinkHit(boolean hit) {
        mLinkHit = hit;
    }

    /**
     * Handles touches on ClickableSpans only: UP clicks the span, DOWN selects it. A touch off any
     * link clears the selection and is not handled.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // The touch point is turned into a character offset within the laid-out text.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }

                    // Only a LinkClickDetector has a flag to set.
                    if (widget instanceof LinkClickDetector) {
                        ((LinkClickDetector) widget).setLinkHit(true);
                    }
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                    return false;
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
