/*
 * Binder type tying a shared Label element to an Android TextView.
 */
package calrotor.droid.binder;

import android.widget.TextView;

import calrotor.shared.ui.widget.Label;

public interface LabelBinder extends ElementBinder<Label, TextView> {
}
