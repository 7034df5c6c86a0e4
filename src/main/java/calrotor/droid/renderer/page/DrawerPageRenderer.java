package calrotor.droid.renderer.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import calrotor.droid.conversion.LayoutSizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.page.DrawerPage;

/**
 * DrawerPage laid out as the toolbar above a DrawerLayout, which holds the content frame (the page
 * holder) and the rendered drawer element sliding in from the start edge. The action bar's home
 * button toggles the drawer.
 */
public class DrawerPageRenderer extends BasePageRenderer<DrawerPage> {

    // No initializers: the fields are set from the base constructor (see BasePageRenderer).
    private LinearLayout mContentLayout;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private View mDrawerView;

    public DrawerPageRenderer(DrawerPage element, Context context) {
        super(element, context);
    }

    @Override
    protected View initializeViewForActivity() {
        Context context = getContext();
        AppCompatActivity activity = getActivity();

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);

        mToolbar = newToolbar(context);
        activity.setSupportActionBar(mToolbar);
        mContentLayout.addView(mToolbar);

        mDrawerLayout = new DrawerLayout(context);
        // The main content must be the drawer layout's first child.
        mDrawerLayout.addView(getContentFrame(), new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDrawerLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        mContentLayout.addView(mDrawerLayout);

        // The toggle draws its indicator on the action bar's home button, which the nav bar's
        // showBackButton shows.
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, 0, 0);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        getElement().setCloseDrawerHandler(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawers();
            }
        });

        // Renders the drawer now and again whenever it changes.
        RendererUtil.bindAndUpdate(this, getElement());

        return mContentLayout;
    }

    @ElementObserver("drawer")
    protected void updateDrawer() {
        if (mDrawerView != null) {
            mDrawerLayout.removeView(mDrawerView);
            mDrawerView = null;
        }

        RenderElement drawer = getElement().getDrawer();
        if (drawer != null) {
            mDrawerView = RendererResolver.resolve(drawer, getContext()).getNativeView();
            // The drawer keeps its own width and takes the full height.
            int width = drawer.getLayoutParams() != null ?
                    LayoutSizeConversions.toDroidLayoutSize(drawer.getLayoutParams().getWidth()) :
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            mDrawerLayout.addView(mDrawerView, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
            getElement().onSubElementRendered(drawer);
        }
    }

    @Override
    public void onPostCreate(Activity activity, Bundle savedInstanceState) {
        // Matches the indicator to the drawer's state, which may have been restored.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The toggle takes the home button first; anything else is handled as on any page.
     */
    @Override
    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(activity, item);
    }

    public static final class Factory extends ElementRendererFactory<DrawerPage> {
        @Override
        public ElementRenderer newRenderer(DrawerPage element, Context context) {
            return new DrawerPageRenderer(element, context);
        }
    }
}
