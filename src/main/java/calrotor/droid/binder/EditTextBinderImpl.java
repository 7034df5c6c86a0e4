/*
 * Keeps an Android EditText and a shared TextField element in step in both directions. bind
 * applies every property once through updateAll. It then registers one property listener per
 * element property, so each change re-runs its update method, plus a text watcher and a focus
 * listener so typing and focus flow back to the element. Equality checks on both sides stop a text
 * change from bouncing between view and element. Color, font and padding left at their default are
 * not applied, so the view keeps its themed values for them.
 */
package calrotor.droid.binder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.conversion.FontConversions;
import calrotor.droid.conversion.FormattedStringConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.ui.base.FormattedString;
import calrotor.shared.ui.base.Span;
import calrotor.shared.ui.widget.TextField;

import java.lang.reflect.Field;

public class EditTextBinderImpl implements  EditTextBinder {
    private TextField mElement;
    private EditText mView;

    @Override
    public void bind(TextField element, EditText nativeView) {
        mView = nativeView;
        mElement = element;

        // Values are applied before any listener is added, so the first setText here does not
        // reach the text watcher and write back to the element.
        updateAll();

        bindElementEvents(mElement);
        bindViewEvents(mView);
    }

    protected void updateAll() {
        updateText();
        updateTextColor();
        updateFont();
        updatePlaceholder();
        updatePlaceholderColor();
        // updatePlaceholder just above sets a plain hint first; this call replaces it with a
        // styled hint when a placeholder font is set.
        updatePlaceholderFont();
        updateInputMode();
        updatePadding();
        updateCursorColor();
    }

    protected void updateCursorColor() {
        if (!mElement.getDroidCursorColor().isDefault()) {
            try {
            /*
                Get the Editor instance for the TextView
             */
                Field editorField = TextView.class.getDeclaredField("mEditor");
                // Access is switched on only for the read and switched off again right after.
                editorField.setAccessible(true);
                Object editor = editorField.get(mView);
                editorField.setAccessible(false);

            /*
                Get the cursorDrawable field in the Editor class, it is an array of two Drawables
             */
                Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
                cursorDrawableField.setAccessible(true);
                // The array is changed in place below, so the editor sees the new drawables
                // without the field being written back.
                Drawable[] drawables = (Drawable[]) cursorDrawableField.get(editor);
                cursorDrawableField.setAccessible(false);

            /*
                Update the drawable to a shape drawable
             */
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Only the width comes from the element; the height stays 0, so the drawable
                // imposes no fixed height.
                int width = SizeConversions.dpToPixel(mElement.getDroidCursorWidth());
                gradientDrawable.setSize(width, 0);
                gradientDrawable.setColor(ColorConversions.toDroidRgba(mElement.getDroidCursorColor()));
                // Both entries get the same drawable, so every cursor the editor draws uses the
                // element's color.
                drawables[0] = gradientDrawable;
                drawables[1] = gradientDrawable;
            }
            catch (NoSuchFieldException|IllegalAccessException|ClassCastException ignored) {}
        }
    }

    protected void updatePadding() {
        // Unlike ButtonBinderImpl, this leaves minimum sizes and font padding alone.
        if (!mElement.getPadding().isDefault()) {
            mView.setPadding(SizeConversions.dpToPixel(mElement.getPadding().getLeft()), SizeConversions.dpToPixel(mElement.getPadding().getTop()), SizeConversions.dpToPixel(mElement.getPadding().getRight()), SizeConversions.dpToPixel(mElement.getPadding().getBottom()));
        }
    }

    protected void bindElementEvents(TextField element) {
        // Each listener re-runs only the matching update method; a placeholder change re-runs
        // updatePlaceholderFont, which sets the hint with or without a placeholder font.
        element.addPropertyChangeListener("text", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updateText();
            }
        });

        element.addPropertyChangeListener("textColor", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updateTextColor();
            }
        });

        element.addPropertyChangeListener("font", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updateFont();
            }
        });

        element.addPropertyChangeListener("placeholder", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updatePlaceholderFont();
            }
        });

        element.addPropertyChangeListener("placeholderColor", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updatePlaceholderColor();
            }
        });

        element.addPropertyChangeListener("placeholderFont", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updatePlaceholderFont();
            }
        });

        element.addPropertyChangeListener("inputMode", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updateInputMode();
            }
        });

        element.addPropertyChangeListener("padding", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updatePadding();
            }
        });
    }

    protected void bindViewEvents(EditText renderedView) {
        renderedView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a real difference is written back. When the element then notifies "text",
                // updateText finds the view already equal and does not set it again, which would
                // re-enter this watcher.
                if (!ObjectUtil.equal(mElement.getText(), s.toString())) {
                    mElement.setText(s.toString());
                }
            }
        });

        renderedView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes are only forwarded as element events; nothing else on the element
                // changes here.
                if (hasFocus) {
                    mElement.fireInFocus();
                }
                else {
                    mElement.fireOutFocus();
                }
            }
        });
    }

    protected void updateText() {
        // Skipping equal text avoids replacing the view's content, which would move the cursor and
        // fire the text watcher again.
        if (!ObjectUtil.equal(mView.getText().toString(), mElement.getText())) {
            mView.setText(mElement.getText());
        }
    }

    protected void updateTextColor() {
        if (!mElement.getTextColor().isDefault()) {
            mView.setTextColor(ColorConversions.toDroidRgba(mElement.getTextColor()));
        }
    }

    protected void updateFont() {
        if (!mElement.getFont().isDefault()) {
            mView.setTypeface(FontConversions.toDroidTypeface(mElement.getFont()));
            // The size is in scaled pixels, so it follows the user's font scale.
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mElement.getFont().getFontSize());
        }
    }

    protected void updatePlaceholder() {
        // A null placeholder clears the hint.
        mView.setHint(mElement.getPlaceholder());
    }

    protected void updatePlaceholderColor() {
        if (!mElement.getPlaceholderColor().isDefault()) {
            mView.setHintTextColor(ColorConversions.toDroidRgba(mElement.getPlaceholderColor()));
        }
    }

    protected void updatePlaceholderFont() {
        if (!mElement.getPlaceholderFont().isDefault()) {
            // The placeholder becomes one span carrying text, font and color, so the color is
            // baked into the hint here even though updatePlaceholderColor also sets the hint
            // color.
            Span span = new Span();
            span.setText(mElement.getPlaceholder());
            span.setFont(mElement.getPlaceholderFont());
            span.setTextColor(mElement.getPlaceholderColor());

            FormattedString formattedString = new FormattedString();
            formattedString.getSpans().add(span);

            // The placeholder text transform is applied only on this path; the plain hint in the
            // else branch uses the text as is.
            mView.setHint(FormattedStringConversions.toDroidSpannableString(formattedString, mElement.getPlaceholderTextTransform()));
        }
        else {
            mView.setHint(mElement.getPlaceholder());
        }
    }

    protected void updateInputMode() {
        final int inputType;
        // Each mode maps to an input class, with a variation added for email and password; an
        // unknown mode throws and leaves the old input type in place.
        switch (mElement.getInputMode()) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case EMAIL:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case PASSWORD:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case PHONE:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case NUMBER:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            default:
                throw new IllegalStateException("Unrecognized input mode: " + mElement.getInputMode());
        }

        final int droidInputType;
        // Single-line keeps the mode's type as is.
        if (mElement.getSingleLine()) {
            droidInputType = inputType;
        }
        else {
            // Multi-line is added for any mode: EMAIL that is not single-line gives
            // TYPE_CLASS_TEXT (0x1) | TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x20) |
            // TYPE_TEXT_FLAG_MULTI_LINE (0x20000) = 0x20021.
            droidInputType = inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        mView.setInputType(droidInputType);
        // Setting a password type, or leaving one, resets the typeface, so the element's font is
        // applied again afterwards.
        updateFont();
    }
}
