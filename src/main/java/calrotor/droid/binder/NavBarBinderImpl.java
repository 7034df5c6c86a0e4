/*
 * Mirrors a nav bar element onto an activity's action bar, either the AppCompat support bar or the
 * platform one, and turns its right nav buttons into options menu items. Each observer fetches the
 * bar afresh through getActionBarLike and does nothing when there is none. A custom view takes
 * precedence over the title. Menu items get their list index as item id and order, which is how
 * item selection finds the button to click. The static pair does this for any page, the instance
 * pair for the bound nav bar.
 */
package calrotor.droid.binder;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import calrotor.droid.ResourceManager;
import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.renderer.widget.ImageLoader;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.core.util.Callback;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.page.NavBar;
import calrotor.shared.ui.page.NavButton;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.widget.ContentMode;
import calrotor.shared.ui.widget.ImageSource;

import java.util.List;

public class NavBarBinderImpl implements NavBarBinder {

    private Activity mActivity;
    private NavBar mElement;

    @Override
    public void bind(NavBar element, Activity activity) {
        mActivity = activity;
        mElement = element;

        RendererUtil.bindAndUpdate(this, mElement);
    }

    @ElementObserver("title")
    protected void updateTitle() {
        // A title is shown only when no custom view is set, and it switches the bar from
        // custom-view display to title display.
        if (mElement.getCustomView() == null && mElement.getTitle() != null) {
            ActionBarLike actionBarLike = getActionBarLike();
            if(actionBarLike != null) {
                actionBarLike.setTitle(mElement.getTitle());
                actionBarLike.setDisplayShowCustomEnabled(false);
                actionBarLike.setDisplayShowTitleEnabled(true);
            }
        }
    }

    @ElementObserver("customView")
    protected void updateCustomView() {
        if (mElement.getCustomView() != null) {
            ActionBarLike actionBarLike = getActionBarLike();
            if(actionBarLike != null) {
                // The custom view's renderer is resolved against this activity, and its native
                // view is placed in the bar spanning the full width at content height.
                View nativeView = RendererResolver.resolve(mElement.getCustomView(), mActivity).getNativeView();
                actionBarLike.setCustomView(nativeView);
                nativeView.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
                actionBarLike.setDisplayShowTitleEnabled(false);
                actionBarLike.setDisplayShowCustomEnabled(true);
            }
        }
    }

    @ElementObserver("backgroundColor")
    protected void updateBackgroundColor() {
        if (!mElement.getBackgroundColor().isDefault()) {
            Drawable background = new ColorDrawable(ColorConversions.toDroidRgba(mElement.getBackgroundColor()));
            ActionBarLike actionBarLike = getActionBarLike();
            if(actionBarLike != null)
                actionBarLike.setBackgroundDrawable(background);
        }
    }

    /**
     * @return null if activity does not have an action bar
     */
    protected ActionBarLike getActionBarLike() {
        ActionBarLike actionBarLike = null;
        // The AppCompat bar is tried first. The platform bar is consulted only on API 11 and
        // above, so older devices without AppCompat get null.
        if (mActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (actionBar != null)
                actionBarLike = ActionBarLike.fromActionBar(actionBar);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.app.ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null)
                actionBarLike = ActionBarLike.fromActionBar(actionBar);
        }
        return actionBarLike;
    }

    @ElementObserver("droidBackButtonImage")
    protected void updateBackButtonImage() {
        final ActionBarLike actionBarLike = getActionBarLike();
        if(actionBarLike != null) {
            ImageSource backButtonImage = mElement.getDroidBackButtonImage();
            if(backButtonImage != null) {
                // The image is loaded into a temporary ImageView with CENTER content mode only to
                // obtain a drawable. A failed load leaves the current indicator unchanged, and a
                // null image changes nothing.
                final ImageView iv = new ImageView(actionBarLike.getThemedContext());
                ImageLoader.loadImage(actionBarLike.getThemedContext(), iv, backButtonImage, ContentMode.CENTER, new Callback<Drawable>() {
                    @Override
                    public void success(Drawable result) {
                        // Use the drawable as loaded into the image view, not the callback result
                        actionBarLike.setHomeAsUpIndicator(iv.getDrawable());
                    }

                    @Override
                    public void failure(Exception error) {

                    }
                });
            }
        }
    }

    @ElementObserver("showBackButton")
    protected void updateShowBackButton() {
        final ActionBarLike actionBarLike = getActionBarLike();
        if(actionBarLike != null) {
            actionBarLike.setDisplayHomeAsUpEnabled(mElement.getShowBackButton());
        }
    }

    /**
     * @return true if menu items were added from the page's right nav buttons, false otherwise
     */
    public static boolean onCreateOptionsMenu(Page page, Menu menu) {
        // This returns true once the page has a button list, even an empty one. It returns false
        // when the page, the nav bar or the list is missing.
        if(page != null && page.getNavBar() != null && page.getNavBar().getRightNavButtons() != null) {
            List<NavButton> buttons = page.getNavBar().getRightNavButtons();
            for (int i = 0; i < buttons.size(); i++) {
                // Id and order are both the button's index. For buttons [Edit, Share], Share
                // becomes item 1, and selecting it calls fireClick on buttons.get(1).
                MenuItem newItem = menu.add(0, i, i, buttons.get(i).getTitle());
                // Each icon comes from a drawable resource id looked up for the button image, and
                // each item is always shown as an action.
                newItem.setIcon(ResourceManager.getDrawableId(buttons.get(i).getImage()));
                newItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            return true;
        }
        return false;
    }

    /**
     * @return true if item was handled, false if item was not handled
     */
    public static boolean onOptionsItemSelected(Page page, MenuItem item) {
        if(page != null && page.getNavBar() != null && page.getNavBar().getRightNavButtons() != null) {
            List<NavButton> buttons = page.getNavBar().getRightNavButtons();
            // Ids outside the list are left unhandled, so items added elsewhere pass through. The
            // mapping depends on the button list still matching the one the menu was built from.
            if(item.getItemId() >= 0 && item.getItemId() < buttons.size()) {
                buttons.get(item.getItemId()).fireClick();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;
        // This uses the same index mapping as the static version, but for the bound nav bar
        // instead of a page's nav bar.
        List<NavButton> buttons = mElement.getRightNavButtons();
        if(buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuItem newItem = menu.add(0, i, i, buttons.get(i).getTitle());
                newItem.setIcon(ResourceManager.getDrawableId(buttons.get(i).getImage()));
                newItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        List<NavButton> buttons = mElement.getRightNavButtons();
        if(buttons != null) {
            if(item.getItemId() >= 0 && item.getItemId() < buttons.size()) {
                buttons.get(item.getItemId()).fireClick();
                handled = true;
            }
        }
        return handled;
    }
}
