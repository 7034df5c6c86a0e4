/*
 * Records a station and route pair in the global histories through QdBus when invoked.
 */
package org.dorrenex.qdbus.shared.command;

import calrotor.shared.command.Command;

import org.dorrenex.qdbus.QdBus;

public class UpdateHistoryCommand extends Command {

    /**
     * Both names are held as Object so any bound value can be set; invokeInternal casts them to
     * String, so a non-String value fails with ClassCastException while null passes through as
     * null.
     */
    private Object mStationName;

    public Object getStationName() {
        return mStationName;
    }

    public void setStationName(Object stationName) {
        this.mStationName = stationName;
    }

    private Object mRouteName;

    public Object getRouteName() {
        return mRouteName;
    }

    public void setRouteName(Object routeName) {
        this.mRouteName = routeName;
    }

    @Override
    protected void invokeInternal() throws Exception {
        String stationName = (String) getStationName();
        String routeName = (String) getRouteName();
        QdBus.updateGlobalHistories(stationName, routeName);
    }
}
