/*
 * Binds a shared Container to a FrameLayout; content views may be cached.
 */
package calrotor.droid.binder;

import android.widget.FrameLayout;

import calrotor.shared.ui.container.Container;

public interface ContainerBinder extends ElementBinder<Container, FrameLayout> {
    void setCacheContentView(boolean cache);
}
