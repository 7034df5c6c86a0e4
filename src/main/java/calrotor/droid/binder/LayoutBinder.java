package calrotor.droid.binder;

import android.graphics.Canvas;
import android.view.View;

import calrotor.shared.ui.layout.Layout;

/**
 * Drawing hooks around a layout's children: backgrounds before them, borders after them.
 */
public interface LayoutBinder extends ElementBinder<Layout, View> {
    /**
     * Called before internals of layout are drawn. Typically used to draw backgrounds.
     */
    void preDispatchDraw(Canvas canvas);

    /**
     * Called after internals of layout are drawn. Used to draw borders on top of layout children.
     */
    void postDispatchDraw(Canvas canvas);
}
