/*
 * Hosts a Page in a fragment, in the same way PageActivity does for an activity. A new page is
 * built from the route stored in the arguments. If the hosting activity is a PageHost, that
 * activity's page becomes the parent page. The resolved renderer's native view becomes the
 * fragment view. Resume, stop and destroy fire the same page events as the activity, and renderers
 * that implement PageFragmentHandler receive the create, activity-created, menu and configuration
 * callbacks. Create instances through newInstance, because onCreate reads the route from the
 * arguments.
 */
package calrotor.droid.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.router.Router;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.page.PageHost;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PageFragment extends Fragment implements PageHost {

    /**
     * Argument key under which newInstance stores the route that onCreate reads.
     */
    public static final String ROUTE_KEY = "_route";

    private PageFragmentHandler mPageFragmentHandler;

    private ElementRenderer mRenderer;
    private Page mPage;

    public PageFragment() {
        // Without this, the fragment's onCreateOptionsMenu is not called, so a handler would never
        // see the menu.
        this.setHasOptionsMenu(true);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PageFragment.
     */
    public static PageFragment newInstance(String pageRoute) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(ROUTE_KEY, pageRoute);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set the way newInstance sets them; with no arguments, getArguments
        // returns null and this line throws.
        String route = this.getArguments().getString(ROUTE_KEY);
        mPage = Router.getResolver().newPage(route);

        mPage.setPageHost(this);
        // The parent page is set only when the activity hosts a page; otherwise the page has no
        // parent.
        if (this.getActivity() instanceof PageHost) {
            mPage.setParentPage(((PageHost) this.getActivity()).getPage());
        }
        // The renderer is resolved in onCreate with the activity as context, so it exists before
        // onCreateView asks for its view.
        mRenderer = RendererResolver.resolve(mPage, this.getActivity());
        if (mRenderer instanceof PageFragmentHandler) {
            mPageFragmentHandler = (PageFragmentHandler) mRenderer;
            mPageFragmentHandler.onCreate(this, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded fires on each onCreateView call, and each call returns the same renderer view.
        mPage.fireLoaded();
        return mRenderer.getNativeView();
    }

    @Override
    public Page getPage() {
        return mPage;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getPage().fireDisappearing();
        this.getPage().fireDisappeared();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getPage().fireAppearing();
        this.getPage().fireAppeared();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getPage().dispose();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The handler's boolean result is not used, because this fragment method returns nothing.
        if (mPageFragmentHandler != null)
            mPageFragmentHandler.onCreateOptionsMenu(this, menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The handler is asked first, and the default handling runs only when it returns false or
        // when there is no handler.
        return mPageFragmentHandler != null ? mPageFragmentHandler.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }

    /**
     * The fragment's step after its activity's onCreate, passed on as the handler's post-create.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPageFragmentHandler != null)
            mPageFragmentHandler.onPostCreate(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPageFragmentHandler != null)
            mPageFragmentHandler.onConfigurationChanged(this, newConfig);
    }
}
