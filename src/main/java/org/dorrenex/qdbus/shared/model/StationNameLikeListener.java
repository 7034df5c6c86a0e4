/*
 * Reacts to changes of the typed station name by querying the assets database for matching
 * stations and handing the result to the model's prompt list on the UI thread.
 */
package org.dorrenex.qdbus.shared.model;

import calrotor.shared.DI;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.ThreadService;

import org.dorrenex.qdbus.AssetsDatabaseManager;

class StationNameLikeListener implements PropertyChangeListener {

    final StationCompletionModel model;

    StationNameLikeListener(StationCompletionModel model) {
        this.model = model;
    }

    @Override
    public void propertyChange(Object source, String propertyName, Object oldValue,
            Object newValue) {
        // A null or unchanged value skips the query, so setting the same text twice triggers no
        // lookup.
        if (newValue == null || newValue.equals(oldValue)) {
            return;
        }
        // The query runs on whichever thread fired the change; only the model update is posted,
        // and an exception there is logged rather than thrown.
        final ReactiveArrayList<StationObject> list =
                AssetsDatabaseManager.queryCompletionStation("station_name", (String) newValue);
        DI.get(ThreadService.class).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    model.setPromptStations(list);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

}
