/*
 * Binds a Page element to an Activity. It attaches a NavBar binder for the page's current nav bar
 * and binds again whenever the page's navBar property changes. The replaced nav bar is disposed
 * before the new one is bound.
 */
package calrotor.droid.renderer.container;

import android.app.Activity;

import calrotor.droid.binder.ElementBinder;
import calrotor.droid.binder.NavBarBinderImpl;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.ui.page.NavBar;
import calrotor.shared.ui.page.Page;

public class PageBinder  implements ElementBinder<Page, Activity> {

    private Activity mActivity;
    private Page mElement;

    @Override
    public void bind(final Page element, Activity activity) {
        mActivity = activity;
        mElement = element;

        if (element.getNavBar() != null) {
            new NavBarBinderImpl().bind(element.getNavBar(),
                    mActivity);
        }

        // The initial bind above covers the nav bar present now. This listener handles later
        // changes.
        element.addPropertyChangeListener("navBar", new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                if (oldValue instanceof NavBar) {
                    ((NavBar) oldValue).dispose();
                }

                if (newValue instanceof NavBar) {
                    // This binds element.getNavBar() rather than newValue, so it uses whatever nav
                    // bar the page holds when the event arrives.
                    new NavBarBinderImpl().bind(element.getNavBar(), mActivity);
                }
            }
        });
    }

}
