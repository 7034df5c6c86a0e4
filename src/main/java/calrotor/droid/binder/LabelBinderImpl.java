/*
 * Keeps an Android TextView in step with a Label element. bind stores both, sets end ellipsis as
 * the starting mode and hands the binder to RendererUtil.bindAndUpdate. Each method tagged
 * @ElementObserver reads one group of label properties and pushes it to the view. Three observers
 * share the text, formattedText and htmlText properties and split the work by precedence: HTML
 * text first, then formatted text, then plain text, so exactly one of them writes the view's text
 * on any change. Color, font and padding left at their default leave the view's current value
 * alone.
 */
package calrotor.droid.binder;

import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.conversion.FontConversions;
import calrotor.droid.conversion.FormattedStringConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.conversion.TextAlignmentConversions;
import calrotor.droid.renderer.widget.TextViewFixTouchConsume;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.base.FormattedString;
import calrotor.shared.ui.base.Span;
import calrotor.shared.ui.widget.Label;
import calrotor.shared.ui.widget.TextTransform;

public class LabelBinderImpl implements LabelBinder {

    /**
     * Both fields are set by bind and must be set before any update method runs, since every
     * observer dereferences them.
     */
    private Label mElement;
    private TextView mView;

    @Override
    public void bind(Label element, TextView view) {
        mView = view;
        mElement = element;
        // This is applied before bindAndUpdate, so any ellipsis mode that updateEllipsisMode sets
        // afterwards replaces this starting value.
        mView.setEllipsize(TextUtils.TruncateAt.END);

        RendererUtil.bindAndUpdate(this, mElement);
    }

    @ElementObserver("droidLineSpacingExtra")
    protected void updateLineSpacingExtra() {
        updateLineSpacing();
    }

    @ElementObserver("droidLineSpacingMultiplier")
    protected void updateLineSpacingMultiplier() {
        updateLineSpacing();
    }

    /**
     * Either spacing property reapplies both values because setLineSpacing takes the extra and the
     * multiplier together. The extra is converted from dp to pixels and the multiplier is passed
     * unchanged.
     */
    protected void updateLineSpacing() {
        mView.setLineSpacing(SizeConversions.dpToPixel(mElement.getDroidLineSpacingExtra()), mElement.getDroidLineSpacingMultiplier());
    }

    @ElementObserver({"text", "formattedText", "htmlText"})
    protected void updateText() {
        // Plain text is shown only when neither formatted nor HTML text is set, and a null text
        // becomes an empty string.
        if (mElement.getFormattedText() == null && mElement.getHtmlText() == null) {

            String text = StringUtil.nullToEmpty(mElement.getText());
            // Only UPPER_CASE is applied here, through toUpperCase with the default locale. Any
            // other transform shows the text as given.
            if (mElement.getTextTransform() == TextTransform.UPPER_CASE) {
                mView.setText(text.toUpperCase());
            } else {
                try {
                    mView.setText(text);
                } catch (Exception e) {
                    // Log and retry once
                    Logger.logException(e);
                    mView.setText(text);
                }
            }
        }
    }

    @ElementObserver("ellipsisMode")
    protected void updateEllipsisMode() {
        // Each ellipsis mode maps to the matching TruncateAt value, with MARQUE selecting MARQUEE.
        // Any mode not listed throws.
        switch (mElement.getEllipsisMode()) {
            case NONE:
                mView.setEllipsize(null); // null - disables ellipsis
                break;
            case START:
                mView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case MIDDLE:
                mView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case END:
                mView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case MARQUE:
                mView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
            default:
                throw new IllegalStateException("Unrecognized ellipsis mode " + mElement.getEllipsisMode());
        }
    }

    @ElementObserver("maxLines")
    protected void updateMaxLines() {
        mView.setMaxLines(mElement.getMaxLines());
        // A limit of exactly one also turns on single-line mode on API 16 and above. Other limits
        // only set the maximum line count.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Single-line labels are switched to single line mode on API 16 and above
            if (mElement.getMaxLines() == 1) {
                mView.setSingleLine(true);
            }
        }
    }

    @ElementObserver("textColor")
    protected void updateTextColor() {
        // A default color keeps whatever color the view already has. Any other color is converted
        // to an Android RGBA int.
        if (!mElement.getTextColor().isDefault()) {
            mView.setTextColor(ColorConversions.toDroidRgba(mElement.getTextColor()));
        }
    }

    /**
     * The one listener every span gets, so that no span carries it twice.
     */
    private final PropertyChangeListener mSpanListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(Object object, String propertyName, Object oldValue, Object newValue) {
            updateFormattedTextInternal();
        }
    };

    @ElementObserver({"formattedText", "text", "htmlText"})
    protected void updateFormattedText() {
        // Listeners are attached only when the formatted text will actually be shown, that is with
        // no HTML text set. The span list is re-read on each pass, and a null list skips the loop.
        if (mElement.getFormattedText() != null && mElement.getHtmlText() == null) {
            FormattedString formattedString = mElement.getFormattedText();
            for (int i = 0; formattedString.getSpans() != null && i < formattedString.getSpans().size(); i++) {
                Span span = formattedString.getSpans().get(i);
                // Each span gets the listener once, so editing a span re-renders the whole string
                // once. A replaced formatted text is disposed by the label, which drops it.
                span.removePropertyChangeListener(mSpanListener);
                span.addPropertyChangeListener(mSpanListener);
            }
        }
        // This runs even when no listener was attached, because it re-checks the same condition
        // and does nothing when HTML text or no formatted text is in effect.
        updateFormattedTextInternal();
    }

    @ElementObserver({"text","formattedText","htmlText"})
    protected void updateHtmlText() {
        // HTML text takes precedence over both other text properties. It installs the same
        // movement method that formatted text uses.
        if (mElement.getHtmlText() != null) {
            mView.setText(Html.fromHtml(mElement.getHtmlText()));
            mView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        }
    }

    protected void updateFormattedTextInternal() {
        if (mElement.getFormattedText() != null && mElement.getHtmlText() == null) {
            // The text transform is passed into the conversion, so it applies to formatted text as
            // well. BufferType.SPANNABLE keeps the view's text as a Spannable.
            mView.setText(FormattedStringConversions.toDroidSpannableString(mElement.getFormattedText(), mElement.getTextTransform()), TextView.BufferType.SPANNABLE);
            mView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        }
    }

    @ElementObserver("font")
    protected void updateFont() {
        // Typeface and size are applied together, and only for a non-default font. The size is
        // read in scale-independent pixels.
        if (!mElement.getFont().isDefault()) {
            mView.setTypeface(FontConversions.toDroidTypeface(mElement.getFont()));
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mElement.getFont().getFontSize());
        }
    }

    @ElementObserver("padding")
    protected void updatePadding() {
        // Each side is converted from dp to pixels. A default padding keeps the view's existing
        // padding.
        if (!mElement.getPadding().isDefault()) {
            mView.setPadding(SizeConversions.dpToPixel(mElement.getPadding().getLeft()),
                    SizeConversions.dpToPixel(mElement.getPadding().getTop()),
                    SizeConversions.dpToPixel(mElement.getPadding().getRight()),
                    SizeConversions.dpToPixel(mElement.getPadding().getBottom()));
        }
    }

    @ElementObserver("textAlignment")
    protected void updateTextAlignment() {
        mView.setGravity(TextAlignmentConversions.toGravityFlags(mElement.getTextAlignment()));
    }
}
