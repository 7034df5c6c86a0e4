/*
 * Drives search completion against the local database. Each new search text is classed as a line
 * number or as a station name, and the matching completion query runs. The result goes to the
 * prompt list on the UI thread, and searchEmpty is set when nothing matched. Both flags hold the
 * strings "true" or "false", not booleans.
 */
package org.dorrenex.qdbus.shared.model;

import calrotor.shared.DI;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.ThreadService;

import org.dorrenex.qdbus.AssetsDatabaseManager;

public class StationReadyModel extends StationCompletionModel {

    public static final String IS_INT_PROPERTY          = "isInt";
    public static final String SEARCH_EMPTY_PROPERTY    = "searchEmpty";

    /**
     * Both start as "false", so neither flag is set before the first search.
     */
    private String mIsInt       = "false";
    private String mSearchEmpty = "false";

    public StationReadyModel()
    {
        addPropertyChangeListener(STATION_NAME_LIKE_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object instance, String propertyName, Object oldValue, Object newValue) {
                if(newValue != null && !newValue.equals(oldValue)) {
                    // Cleared at once, before the query, so an empty flag left by an earlier
                    // search is gone while this one runs.
                    setSearchEmpty("false");
                    String str = (String)newValue;
                    try {
                        // Text counts as numeric only if Integer.valueOf accepts it. "12" and "-5"
                        // do. "", " 12", "12a" and values beyond int range such as "99999999999"
                        // do not, so they fall back to station search.
                        Integer.valueOf(str);
                        setIsInt("true");
                    } catch (Exception e) {
                        setIsInt("false");
                    }

                    final ReactiveArrayList<StationObject> list;
                    // mIsInt was set just above, so it reflects this text. The query runs on
                    // whichever thread changed the search text; only the result handling is posted
                    // to the UI thread.
                    if(mIsInt.equals("true")) {
                        list = AssetsDatabaseManager.queryCompletionLine("route_name", str);
                    } else {
                        list = AssetsDatabaseManager.queryCompletionStation("station_name", str);
                    }

                    DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // searchEmpty is set before the prompt list. The prompt list is
                                // set even when empty, so an earlier result is replaced.
                                if(list.isEmpty()) {
                                    setSearchEmpty("true");
                                }
                                setPromptStations(list);
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    });
                }
            }
        });
    }

    public String getIsInt() {
        return mIsInt;
    }

    public void setIsInt(String value) {
        String old = mIsInt;
        mIsInt = value;
        firePropertyChange(IS_INT_PROPERTY, old, value);
    }

    public String getSearchEmpty() {
        return mSearchEmpty;
    }

    public void setSearchEmpty(String value) {
        String old = mSearchEmpty;
        mSearchEmpty = value;
        firePropertyChange(SEARCH_EMPTY_PROPERTY, old, value);
    }
}
