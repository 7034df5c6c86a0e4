/*
 * Links a shared RenderElement to the Android View that renders it.
 */
package calrotor.droid.renderer;

import android.view.View;

import calrotor.shared.ui.RenderElement;

public interface ElementRenderer<ElementT extends RenderElement, ViewT extends View> {

    ElementT getElement();

    ViewT getNativeView();

}
