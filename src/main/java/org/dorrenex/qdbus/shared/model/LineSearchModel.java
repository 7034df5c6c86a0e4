/*
 * View model for one line's station list. setArg takes a packed argument string, sets the title
 * and direction text, loads the line's stations from the assets database, marks the requested
 * station for highlighting, and publishes the list on the UI thread. Station-name completion comes
 * from StationCompletionModel.
 */
package org.dorrenex.qdbus.shared.model;

import static org.dorrenex.qdbus.shared.constant.StationConstants.HIGH_LIGHT_STATION;
import static org.dorrenex.qdbus.shared.constant.StationConstants.STATION_NAME;

import calrotor.shared.DI;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.ThreadService;

import org.dorrenex.qdbus.AssetsDatabaseManager;

public class LineSearchModel extends StationCompletionModel {

    public static final String STATIONS_PROPERTY = "stations";

    private ReactiveArrayList<StationObject> mStations = new ReactiveArrayList<>();

    public LineSearchModel() {
        // Listening to its own property means that setStationNameLike alone triggers the
        // completion query.
        addPropertyChangeListener(STATION_NAME_LIKE_PROPERTY, new StationNameLikeListener(this));
    }

    public ReactiveArrayList<StationObject> getStations() {
        return mStations;
    }

    public void setStations(ReactiveArrayList<StationObject> stations) {
        ReactiveArrayList<StationObject> oldStations = mStations;
        mStations = stations;
        firePropertyChange(STATIONS_PROPERTY, oldStations, stations);
    }

    public static final String CURRENT_TITLE_PROPERTY = "currentTitle";

    private String mCurrentTitle;

    public String getCurrentTitle() {
        return mCurrentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        String oldTitle = mCurrentTitle;
        mCurrentTitle = currentTitle;
        firePropertyChange(CURRENT_TITLE_PROPERTY, oldTitle, currentTitle);
    }

    public static final String CURRENT_DIRECTORY_PROPERTY = "currentDirectory";

    private String mDirectory;

    public String getCurrentDirectory() {
        return mDirectory;
    }

    public void setCurrentDirectory(String directory) {
        String oldDirectory = mDirectory;
        mDirectory = directory;
        firePropertyChange(CURRENT_DIRECTORY_PROPERTY, oldDirectory, directory);
    }

    private String mArg;

    public String getArg() {
        return mArg;
    }

    // Expects five parts separated by " - "; the fifth is the station to highlight.
    public void setArg(String data) {
        // split takes a regex, and this one matches a hyphen with a space on each side. Example:
        // "a - b - c - d - e" gives title b, direction text from d, query arguments a and c, and
        // highlighted station e.
        String[] parts = data.split(" \\- ");
        // Any other part count returns silently, leaving mArg, title, direction and stations
        // unchanged.
        if (parts.length != 5) {
            return;
        }
        mArg = data;
        String stationName = parts[4];
        setCurrentTitle(parts[1]);
        // The direction text is a fixed prefix followed by the fourth part.
        setCurrentDirectory("线路：" + parts[3]);
        // The query runs on the calling thread; only the final setStations is posted to the UI
        // thread.
        final ReactiveArrayList<StationObject> list = AssetsDatabaseManager.queryLineStations(parts[0], parts[2]);
        for (StationObject station : list) {
            String name = (String) station.getDynamicProperty(STATION_NAME);
            // Every station with exactly that name is marked, and the marks are set before the
            // list is published.
            if (name.equals(stationName)) {
                station.setDynamicProperty(HIGH_LIGHT_STATION, "true");
            }
        }
        DI.get(ThreadService.class).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    setStations(list);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }
}
