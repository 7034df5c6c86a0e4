/*
 * Holds a position result: the route id has a getter and setter, and station sequence, distance
 * and last station are kept as strings.
 */
package org.dorrenex.qdbus.shared;

public class PositionResponse {

    private String mRouteId;

    public String getRouteId() {
        return mRouteId;
    }

    public void setRouteId(String routeId) {
        this.mRouteId = routeId;
    }

    private String mStationSeq;

    private String mDistance;

    private String mLastStation;
}
