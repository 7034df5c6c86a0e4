/*
 * Contract for renderers whose native view holds child views: callers wrap batches of child
 * changes in suppressLayout and resumeLayout, and convert each child's params via
 * updateChildLayoutParams.
 */
package calrotor.droid.renderer.layout;

import android.content.Context;
import android.view.View;

import calrotor.droid.renderer.ElementRenderer;
import calrotor.shared.ui.layout.CollectionLayout;
import calrotor.shared.ui.layout.Layout;

public interface CollectionLayoutRenderer<LayoutT extends CollectionLayout, LayoutParamsT extends Layout.LayoutParams, ViewT extends View> extends ElementRenderer<LayoutT, ViewT> {

    Context getContext();

    void suppressLayout();

    /**
     * shouldLayout forces a layout request even if none was attempted while suppressed.
     */
    void resumeLayout(boolean shouldLayout);

    void updateChildLayoutParams(LayoutParamsT layoutParams, View view);
}
