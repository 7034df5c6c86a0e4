package org.dorrenex.qdbus.shared.page;

import calrotor.shared.ui.container.PullToRefreshView;
import calrotor.shared.ui.page.Page;

import org.dorrenex.qdbus.shared.model.StationFilterModel;

public class StationFilterPage extends Page {

    private final StationFilterModel mModel = new StationFilterModel();

    public StationFilterPage() {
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
