package calrotor.droid.renderer.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import calrotor.droid.AvantDroid;
import calrotor.droid.activity.PageActivityHandler;
import calrotor.droid.activity.PageFragmentHandler;
import calrotor.droid.binder.NavBarBinderImpl;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.container.ContainerRenderer;
import calrotor.droid.renderer.container.PageBinder;
import calrotor.shared.ui.page.NavBar;
import calrotor.shared.ui.page.Page;

/**
 * Base renderer for pages. A page hosted by an activity gets the view built by
 * initializeViewForActivity, and its nav bar drives the activity's action bar. A page hosted by a
 * fragment shows just its content frame, under the activity's bar.
 */
public abstract class BasePageRenderer<PageT extends Page> implements ElementRenderer<PageT, View>, PageActivityHandler, PageFragmentHandler {

    /**
     * Id of the toolbar made by newToolbar. It lies outside both the generated view ids (1 to
     * 0x00ffffff) and the app's resource ids (0x7f......).
     */
    public static final int TOOLBAR_ID = 0x01000000;

    private static final String TOOLBAR_TRANSITION_NAME = "calrotor_toolbar";

    private PageT mElement;
    private Context mContext;
    private FrameLayout mContentFrame;
    private View mNativeView;

    /**
     * initializeViewForActivity runs inside this constructor, before the subclass's own fields
     * are initialized; subclass fields must therefore have no initializers.
     */
    public BasePageRenderer(PageT element, Context context) {
        mElement = element;
        mContext = context;
        // PageActivity and PageFragment both set the host before resolving the renderer.
        PageRenderType renderType = element.getPageHost() instanceof Activity ? PageRenderType.RENDER_IN_ACTIVITY : PageRenderType.RENDER_IN_FRAGMENT;

        if (renderType == PageRenderType.RENDER_IN_ACTIVITY) {
            mNativeView = initializeViewForActivity();
            // The subclass has set its toolbar as the support action bar by now, so the nav bar
            // binds to it.
            new PageBinder().bind(element, getActivity());
        } else {
            mNativeView = getContentFrame();
            // A fragment's page takes over the activity's bar only when its nav bar asks to.
            NavBar navBar = element.getNavBar();
            if (navBar != null && navBar.getDroidOverrideParentView()) {
                new PageBinder().bind(element, getActivity());
            }
        }
    }

    /**
     * Builds the whole activity view; it should include getContentFrame().
     */
    protected abstract View initializeViewForActivity();

    public Context getContext() {
        return mContext;
    }

    public AppCompatActivity getActivity() {
        return (AppCompatActivity) AvantDroid.getHostActivity(mElement);
    }

    /**
     * The toolbar's id and transition name let a shared-element transition keep it in place.
     */
    protected Toolbar newToolbar(Context context) {
        Toolbar toolbar = new Toolbar(context);
        toolbar.setId(TOOLBAR_ID);
        ViewCompat.setTransitionName(toolbar, TOOLBAR_TRANSITION_NAME);
        return toolbar;
    }

    /**
     * The frame showing the page's content, created on first use. It binds the page as a
     * container, the same way ContainerRenderer binds any container.
     */
    public FrameLayout getContentFrame() {
        if (mContentFrame == null) {
            mContentFrame = new ContainerRenderer(mElement, mContext) {
            };
        }
        return mContentFrame;
    }

    @Override
    public PageT getElement() {
        return mElement;
    }

    @Override
    public View getNativeView() {
        return mNativeView;
    }

    //region PageActivityHandler
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onPostCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public boolean onCreateOptionsMenu(Activity activity, Menu menu) {
        return NavBarBinderImpl.onCreateOptionsMenu(mElement, menu);
    }

    /**
     * Up goes back through the page, like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mElement.handleBack(null);
            return true;
        }
        return NavBarBinderImpl.onOptionsItemSelected(mElement, item);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
    //endregion

    //region PageFragmentHandler
    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {
    }

    @Override
    public void onPostCreate(Fragment fragment, Bundle savedInstanceState) {
    }

    /**
     * A fragment's nav buttons replace the parent's menu items when its nav bar overrides the
     * parent's options; otherwise the menu is left alone.
     */
    @Override
    public boolean onCreateOptionsMenu(Fragment fragment, Menu menu, MenuInflater menuInflater) {
        if (overridesParentOptions()) {
            menu.clear();
            return NavBarBinderImpl.onCreateOptionsMenu(mElement, menu);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(Fragment fragment, MenuItem item) {
        return overridesParentOptions() && NavBarBinderImpl.onOptionsItemSelected(mElement, item);
    }

    @Override
    public void onConfigurationChanged(Fragment fragment, Configuration newConfig) {
    }
    //endregion

    private boolean overridesParentOptions() {
        NavBar navBar = mElement.getNavBar();
        return navBar != null && navBar.getDroidOverrideParentOptions();
    }
}
