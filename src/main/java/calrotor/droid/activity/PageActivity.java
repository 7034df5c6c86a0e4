/*
 * Hosts a shared Page in an Android activity and turns activity callbacks into page events. The
 * page comes from the intent's page id, or is a new page for the router's default route when no
 * page matches. A renderer resolved for that page supplies the content view. If the renderer also
 * implements PageActivityHandler, it receives the create, post-create, menu and configuration
 * callbacks. Resume fires appearing then appeared, stop fires disappearing then disappeared,
 * destroy disposes the page, and back is passed to the page.
 */
package calrotor.droid.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import calrotor.droid.AvantDroid;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.router.Router;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.page.PageHost;

/**
 * Page Activity serves the role of the renderer and container and generally handles the lifecycle and back
 * navigation.
 * <p></p>
 * You can override/implement the following to handle/override default behavior
 * <ul>
 * <li>PageActivityHandler Interface</li>
 * <li>{@link AppCompatActivity#onStop()}</li>
 * <li>{@link AppCompatActivity#onResume()}</li>
 * <li>{@link AppCompatActivity#onDestroy()}</li>
 * <li>{@link AppCompatActivity#onBackPressed()}</li>
 * </ul>
 *
 * @see PageActivityHandler
 */
public class PageActivity extends AppCompatActivity implements PageHost {
    /**
     * Set only when the resolved renderer implements PageActivityHandler, and null otherwise, so
     * every forwarding callback checks it first.
     */
    private PageActivityHandler mActivityHandler;

    private ElementRenderer mRenderer;
    private Page mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is built before fireLoaded, so listeners on the loaded event run after
        // the renderer and its native view exist.
        setContentView(getContentView(savedInstanceState));
        this.getPage().fireLoaded();
    }

    protected View getContentView(Bundle savedInstanceState) {
        // The renderer is resolved only once, so later calls return the same native view, and the
        // handler's onCreate runs a single time.
        if (mRenderer == null) {
            mRenderer = RendererResolver.resolve(this.getPage(), this);
            if (mRenderer instanceof PageActivityHandler) {
                mActivityHandler = (PageActivityHandler) mRenderer;
                mActivityHandler.onCreate(this, savedInstanceState);
            }
        }

        return mRenderer.getNativeView();
    }

    @Override
    public Page getPage() {
        if (mPage == null) {
            // The id is -1 when the extra is missing. When Page.get finds no page for the id, a
            // new page for the default route is used instead.
            int pageId = getIntent().getIntExtra(AvantDroid.PAGE_ID_KEY, -1);
            mPage = Page.get(pageId);
            if (mPage == null) {
                mPage = Router.getResolver().newPage(Router.getResolver().getDefaultRoute());
            }
            // The host is attached only when the page is first obtained, since every later call
            // returns the cached page.
            mPage.setPageHost(this);
        }
        return mPage;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getPage().fireDisappearing();
        this.getPage().fireDisappeared();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getPage().fireAppearing();
        this.getPage().fireAppeared();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.getPage().dispose();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity is not finished here; the page decides what back
        // does, and null is passed as the argument.
        this.getPage().handleBack(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The handler is asked first, and the default menu creation runs only when it returns
        // false or when there is no handler.
        return mActivityHandler != null ? mActivityHandler.onCreateOptionsMenu(this, menu) || super.onCreateOptionsMenu(menu) : super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the handler returns true, the default item handling is skipped.
        return mActivityHandler != null ? mActivityHandler.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mActivityHandler != null) mActivityHandler.onPostCreate(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mActivityHandler != null) mActivityHandler.onConfigurationChanged(this, newConfig);
    }
}
