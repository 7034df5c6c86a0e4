/*
 * Binds a shared TextField element to an Android EditText.
 */
package calrotor.droid.binder;

import android.widget.EditText;

import calrotor.shared.ui.widget.TextField;

public interface EditTextBinder extends ElementBinder<TextField, EditText> {

}
