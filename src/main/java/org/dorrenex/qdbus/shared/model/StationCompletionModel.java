/*
 * Page view model holding the text typed for a station name and the list of matching stations
 * offered as prompts. Each setter stores the new value and fires a change event with old and new
 * values, so bound views and listeners react.
 */
package org.dorrenex.qdbus.shared.model;

import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.viewmodel.PageViewModel;

public class StationCompletionModel extends PageViewModel {

    public static final String STATION_NAME_LIKE_PROPERTY = "stationNameLike";

    /**
     * Starts empty rather than null.
     */
    private String mStationNameLike = "";

    public String getStationNameLike() {
        return mStationNameLike;
    }

    public void setStationNameLike(String stationNameLike) {
        String originName = mStationNameLike;
        mStationNameLike = stationNameLike;
        firePropertyChange(STATION_NAME_LIKE_PROPERTY, originName, stationNameLike);
    }

    public static final String PROMPT_STATIONS_PROPERTY = "promptStations";

    private ReactiveArrayList<StationObject> mPromptStations = new ReactiveArrayList<>();

    public ReactiveArrayList<StationObject> getPromptStations() {
        return mPromptStations;
    }

    /**
     * The list is replaced as a whole, not edited in place, so listeners receive a new reference
     * each time.
     */
    public void setPromptStations(ReactiveArrayList<StationObject> promptStations) {
        ReactiveArrayList<StationObject> oldStations = mPromptStations;
        mPromptStations = promptStations;
        firePropertyChange(PROMPT_STATIONS_PROPERTY, oldStations, promptStations);
    }

}
