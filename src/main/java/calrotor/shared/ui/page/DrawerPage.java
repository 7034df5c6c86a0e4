/*
 * Hosts a single content area, a PageHolder, plus an optional drawer element, and chooses the
 * holder's route from a list of ContentTab entries. Changing the tabs or the current tab goes
 * through a property listener to updateCurrentPage. That method finds the tab whose identifier
 * equals the current tab and pushes that tab's route into the holder. The drawer is bound as a
 * sub-element whenever it changes, and it is added after the inherited sub-elements. Closing the
 * drawer is delegated to a handler that the hosting code installs.
 */
package calrotor.shared.ui.page;

import calrotor.shared.core.functional.Immu;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.ui.RenderElement;

import java.util.ArrayList;
import java.util.List;

public class DrawerPage extends Page {

    public static final String CURRENT_TAB_PROPERTY = "currentTab";
    public static final String TABS_PROPERTY = "tabs";
    public static final String DRAWER_PROPERTY = "drawer";

    private RenderElement mDrawer;
    private PageHolder mPageHolder;
    private Runnable mCloseDrawerHandler;
    private String mCurrentTab;
    /**
     * Starts empty rather than null, so the updateCurrentPage call in the constructor has a list
     * to iterate.
     */
    private List<ContentTab> mTabs = new ArrayList<>();

    /**
     * The holder is made the page content before any listener exists. The first updateCurrentPage
     * then runs with no tabs and a null current tab, which clears the holder's route.
     */
    public DrawerPage() {
        mPageHolder = new PageHolder();
        setContent(mPageHolder);
        addPropertyChangeListener(DRAWER_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                disposeOldSubElement((RenderElement) oldValue);
                bindNewSubElement((RenderElement) newValue, true);
            }
        });
        updateCurrentPage();
        addPropertyChangeListener(CURRENT_TAB_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updateCurrentPage();
            }
        });
        addPropertyChangeListener(TABS_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updateCurrentPage();
            }
        });
    }

    @Override
    public void updateFromReloadedPage(Page newPage) {
        if (newPage instanceof DrawerPage) {
            // The holder is swapped before setTabs and setDrawer fire their listeners, so the
            // route chosen by updateCurrentPage lands in the adopted holder. The super call then
            // sets that new page's content.
            mPageHolder = ((DrawerPage) newPage).mPageHolder;
            setTabs(((DrawerPage) newPage).getTabs());
            setDrawer(((DrawerPage) newPage).getDrawer());
        }
        super.updateFromReloadedPage(newPage);
    }

    /**
     * The first match wins, so duplicate identifiers resolve to the earliest tab. For example,
     * tabs a→"/home" and b→"/settings" with current tab "b" set the route "/settings". A current
     * tab that matches no identifier sets a null route.
     */
    protected void updateCurrentPage() {
        // Find the correct current page to present
        for (ContentTab tab : getTabs()) {
            if (ObjectUtil.equal(tab.getIdentifier(), getCurrentTab())) {
                mPageHolder.setPageRoute(tab.getRoute());
                return;
            }
        }
        mPageHolder.setPageRoute(null);
    }

    public RenderElement getDrawer() {
        return mDrawer;
    }

    public void setDrawer(RenderElement drawer) {
        RenderElement oldValue = mDrawer;
        mDrawer = drawer;
        firePropertyChange(DRAWER_PROPERTY, oldValue, drawer);
    }

    public Runnable getCloseDrawerHandler() {
        return mCloseDrawerHandler;
    }

    /**
     * This is a plain field with no change event, so nothing is notified when the handler is
     * replaced.
     */
    public void setCloseDrawerHandler(Runnable closeDrawerHandler) {
        mCloseDrawerHandler = closeDrawerHandler;
    }

    /**
     * Does nothing when no handler has been set.
     */
    public void closeDrawer() {
        Runnable closeDrawerHandler = getCloseDrawerHandler();
        if (closeDrawerHandler != null) {
            closeDrawerHandler.run();
        }
    }

    /**
     * The drawer is appended after the inherited sub-elements, and only when it is non-null.
     */
    @Override
    public List<RenderElement> getSubElements() {
        RenderElement drawer = getDrawer();

        return drawer != null ?
                Immu.add(super.getSubElements(), drawer) :
                super.getSubElements();
    }

    @Override
    public List<RenderElement> getPassingSubElements() {
        RenderElement drawer = getDrawer();

        return drawer != null ?
                Immu.add(super.getPassingSubElements(), drawer) :
                super.getPassingSubElements();
    }

    public String getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(String currentTab) {
        String oldValue = mCurrentTab;
        mCurrentTab = currentTab;
        firePropertyChange(CURRENT_TAB_PROPERTY, oldValue, currentTab);
    }

    public List<ContentTab> getTabs() {
        return mTabs;
    }

    public void setTabs(List<ContentTab> tabs) {
        List<ContentTab> oldValue = mTabs;
        mTabs = tabs;
        firePropertyChange(TABS_PROPERTY, oldValue, tabs);
    }
}
