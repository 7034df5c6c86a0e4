package org.dorrenex.qdbus.shared.page;

import calrotor.droid.AvantDroid;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.ui.page.Page;

import org.dorrenex.qdbus.shared.model.StationNearbyModel;
import org.dorrenex.qdbus.util.DroidGPS;

public class StationNearbyPage extends Page {

    private final StationNearbyModel mModel = new StationNearbyModel();

    public StationNearbyPage() {
        setViewModel(mModel);
        // The last GPS fix goes to the model, which asks the cache server for the stations near it.
        addLoadedListener(new RawEventListener() {
            @Override
            public void handleEvent(Object sender) {
                mModel.setGps(DroidGPS.getGPSCoor(AvantDroid.getHostActivity(StationNearbyPage.this)));
            }
        });
    }
}
