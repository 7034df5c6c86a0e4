/*
 * A reactive list of Span runs whose texts join into one raw string. Whenever this object's
 * binding context changes or its span list is replaced, the current context is copied onto each
 * span. Disposing this object disposes its spans too.
 */
package calrotor.shared.ui.base;

import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;

import java.util.ArrayList;
import java.util.List;

public class FormattedString extends ReactiveObject {
    public static final String SPANS_PROPERTY = "spans";

    private List<Span> mSpans;

    /**
     * Starts with an empty mutable list rather than null.
     */
    public FormattedString() {
        this(new ArrayList<Span>());
    }

    public FormattedString(List<Span> spans) {
        // The given list is stored by reference, not copied. Spans added to it directly fire no
        // change and receive the binding context only on the next context change or setSpans.
        mSpans = spans;
        // Pushes a new binding context down to every current span. A null list has none.
        this.addPropertyChangeListener(BINDING_CONTEXT_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                for (int i=0;mSpans != null && i<mSpans.size();i++) {
                    mSpans.get(i).setBindingContext(getBindingContext());
                }
            }
        });

        // After setSpans, every span in the new list gets the current binding context. Spans from
        // the old list keep whatever context they had.
        this.addPropertyChangeListener(SPANS_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                for (int i=0;mSpans != null && i<mSpans.size();i++) {
                    mSpans.get(i).setBindingContext(getBindingContext());
                }
            }
        });
    }

    /**
     * A null list yields "", and null span texts are skipped. For example, spans "Hi", null and
     * "!" give "Hi!".
     */
    public String getRawString() {
        if (mSpans == null) {
            return "";
        }
        StringBuilder rawTextBuilder = new StringBuilder();
        for (Span span : mSpans) {
            if (span.getText() != null) {
                rawTextBuilder.append(span.getText());
            }
        }
        return rawTextBuilder.toString();
    }

    public List<Span> getSpans() {
        return mSpans;
    }

    /**
     * The replaced spans are not disposed here. Only dispose reaches the spans held at that
     * moment.
     */
    public void setSpans(List<Span> spans) {
        List<Span> oldValue = mSpans;
        mSpans = spans;
        firePropertyChange(SPANS_PROPERTY, oldValue, mSpans);
    }

    /**
     * Disposing this object also disposes every span it holds, if any.
     */
    @Override
    public void dispose() {
        super.dispose();
        for (int i=0;mSpans != null && i<mSpans.size();i++) {
            mSpans.get(i).dispose();
        }
    }
}
