/*
 * Binder type tying a shared Button element to an Android Button.
 */
package calrotor.droid.binder;

import calrotor.shared.ui.widget.Button;

public interface ButtonBinder extends ElementBinder<Button, android.widget.Button> {

}
