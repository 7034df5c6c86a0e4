/*
 * Declares binding of a render element to an Android View, with a border on/off switch.
 */
package calrotor.droid.binder;

import android.view.View;

import calrotor.shared.ui.RenderElement;

public interface RenderElementBinder extends ElementBinder<RenderElement, View> {
    void setBorderEnabled(boolean enabled);
}
