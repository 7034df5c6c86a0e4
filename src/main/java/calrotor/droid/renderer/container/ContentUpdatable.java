/*
 * Lets a container expose, remove and replace its current content view.
 */
package calrotor.droid.renderer.container;

import android.view.View;

public interface ContentUpdatable {

    View getContentView();

    void removeContentView(View contentView);

    void addNewContent();

}
