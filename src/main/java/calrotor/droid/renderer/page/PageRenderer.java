/*
 * Builds the view hierarchy for a page shown in an activity. It makes a vertical LinearLayout
 * holding a toolbar that becomes the activity's support action bar, then, below API 21, a 1dp
 * light-grey border under the toolbar, and last the base class's content frame stretched over the
 * remaining height. When the page has a NavBar that is not visible, the toolbar and border are
 * hidden. The activity lifecycle hooks are empty overrides, and the nested Factory builds one
 * renderer per Page and context.
 */
package calrotor.droid.renderer.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import calrotor.droid.conversion.ColorConversions;
import calrotor.droid.conversion.SizeConversions;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.page.NavBar;
import calrotor.shared.ui.page.Page;

public class PageRenderer extends BasePageRenderer<Page> {

    /**
     * Root layout that initializeViewForActivity returns; each call replaces it with a new
     * LinearLayout.
     */
    private LinearLayout mContentLayout;
    private Toolbar mToolbar;

    public PageRenderer(Page element, Context context) {
        super(element, context);
    }

    @Override
    protected View initializeViewForActivity() {
        Context context = getContext();
        AppCompatActivity activity = getActivity();
        
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);

        mToolbar = newToolbar(context);
        // Needs the toolbar created first; AppCompat throws if the activity's theme already
        // supplies a window action bar.
        activity.setSupportActionBar(mToolbar);
        mContentLayout.addView(mToolbar);

        View borderView = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //Below API 21, a thin border view is drawn under the toolbar
            borderView = new View(context);
            borderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeConversions.dpToPixel(1.0f)));
            borderView.setBackgroundColor(ColorConversions.toDroidRgba(Color.fromHex("#E5E5E5")));
            mContentLayout.addView(borderView);
        }

        NavBar navBar = getElement().getNavBar();
        // A null NavBar leaves the toolbar showing; GONE rather than INVISIBLE gives its height to
        // the content.
        if (navBar != null && !navBar.getVisible()) {
            mToolbar.setVisibility(View.GONE);
            if(borderView != null){
                borderView.setVisibility(View.GONE);
            }
        }

        FrameLayout contentFrame = getContentFrame();
        // Zero height with weight 1 gives the frame all the vertical space left after the toolbar
        // and border.
        contentFrame.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        mContentLayout.addView(contentFrame);

        return mContentLayout;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onPostCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig){

    }

    public static final class Factory extends ElementRendererFactory<Page> {
        @Override
        public ElementRenderer newRenderer(Page element, Context context) {
            return new PageRenderer(element, context);
        }
    }
}
