/*
 * Turns a FormattedString into a SpannableString. The raw string is upper-cased when requested,
 * then each span's styling is laid over the next run of characters, in the same order as the span
 * list.
 */
package calrotor.droid.conversion;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;

import calrotor.shared.ui.base.FormattedString;
import calrotor.shared.ui.base.Span;
import calrotor.shared.ui.widget.TextTransform;

import java.util.Collections;

public final class FormattedStringConversions {
    private FormattedStringConversions(){
        throw new IllegalStateException("Should not happen");
    }

    public static SpannableString toDroidSpannableString(FormattedString formattedString,
                                                         TextTransform textTransMode){
        String s = formattedString.getRawString();
        // Span ranges are counted from the span texts, so they only line up with s while
        // upper-casing leaves its length unchanged.
        if(textTransMode == TextTransform.UPPER_CASE){
            s = s.toUpperCase();
        }
        SpannableString spannableString = new SpannableString(s);
        // Start offset of the current span. The spans follow one another from offset 0, e.g. texts
        // "Hi " and "there" cover 0 to 3 and 3 to 8.
        int index = 0;

        // A null span list, which FormattedString allows, sets no spans.
        for (Span span : formattedString.getSpans() != null ? formattedString.getSpans() : Collections.<Span>emptyList()){
            // A span with null text gets a zero-length range and does not move index.
            int textLength = span.getText() != null ? span.getText().length() : 0;

            // A non-default font sets both a pixel size and a typeface, e.g. 14 sp at scaled
            // density 2 gives 28 px. EXCLUSIVE_EXCLUSIVE keeps text inserted at a range's edges
            // out of that span.
            if(!span.getFont().isDefault()){
                spannableString.setSpan(new AbsoluteSizeSpan(SizeConversions.spToPixel(span.getFont().getFontSize())),
                        index, index + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new CustomTypefaceSpan(FontConversions.toDroidTypeface(span.getFont())),
                        index, index + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Only a non-empty URL makes the range a link.
            if (span.getUrl() != null && span.getUrl().length() > 0) {
                spannableString.setSpan(new URLSpan(span.getUrl()),
                        index, index + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!span.getTextColor().isDefault()) {
                spannableString.setSpan(new ForegroundColorSpan(ColorConversions.toDroidRgba(span.getTextColor())),
                        index, index + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.getStrikeThrough()) {
                spannableString.setSpan(new StrikethroughSpan(),
                        index, index + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index += textLength;
        }

        return spannableString;
    }
}
