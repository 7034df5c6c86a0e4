package org.dorrenex.qdbus.shared.page;

import calrotor.shared.ui.container.PullToRefreshView;
import calrotor.shared.ui.page.Page;

import org.dorrenex.qdbus.shared.model.StationSearchModel;

public class StationSearchPage extends Page {

    private final StationSearchModel mModel = new StationSearchModel();

    public StationSearchPage() {
        setViewModel(mModel);
    }

    /**
     * Named by the template's PullToRefreshView: the model reloads the bus info of its stations.
     */
    public void onRefresh(Object sender, PullToRefreshView.RefreshEvent e) {
        mModel.setRefreshStations(true);
        e.fireRefreshFinished();
    }
}
