/*
 * A Page that holds a list of ContentTab entries and the name of the selected tab. Each setter
 * fires a property change with the old and new values. The current page is not stored: it is
 * computed on demand by invoking a Func handler, and dispose clears that handler.
 */
package calrotor.shared.ui.page;

import calrotor.shared.core.functional.Func;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;

import java.util.List;

public class TabBarPage extends Page {

    public static final String TABS_PROPERTY = "tabs";
    public static final String CURRENT_TAB_PROPERTY = "currentTab";

    private Func<Page> mCurrentPageHandler;
    /**
     * Starts as an empty ReactiveArrayList, so getTabs returns a list until setTabs replaces it.
     */
    private List<ContentTab> mTabs = new ReactiveArrayList<ContentTab>();
    private String mCurrentTab;

    public Func<Page> getCurrentPageHandler() {
        return mCurrentPageHandler;
    }

    public void setCurrentPageHandler(Func<Page> currentPage) {
        mCurrentPageHandler = currentPage;
    }

    public Page getCurrentPage() {
        // Returns null when no handler is set, which includes any time after dispose.
        return mCurrentPageHandler != null ? mCurrentPageHandler.invoke() : null;
    }

    public List<ContentTab> getTabs() {
        return mTabs;
    }

    public void setTabs(List<ContentTab> tabs) {
        List<ContentTab> oldTabs = mTabs;
        mTabs = tabs;
        firePropertyChange(TABS_PROPERTY, oldTabs, tabs);
    }

    public String getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(String currentTab) {
        String oldCurrentTab = mCurrentTab;
        mCurrentTab = currentTab;
        firePropertyChange(CURRENT_TAB_PROPERTY, oldCurrentTab, currentTab);
    }

    @Override
    public void dispose() {
        super.dispose();
        setCurrentPageHandler(null);
    }
}
