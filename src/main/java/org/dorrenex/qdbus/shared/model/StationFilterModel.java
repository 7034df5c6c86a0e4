/*
 * Backs a view of the stations between two named endpoints and fills each row with bus status.
 * Setting a title such as "A - B" loads the rows from the local database off the UI thread. The
 * rows are installed on the UI thread, and then the cache server is asked for status stored under
 * that title. Stored status is copied onto the matching rows. Otherwise each row gets its own
 * real-time query, and once every reply is counted the combined status is written back to the
 * cache server. Setting the refresh flag to true reruns the same lookup on the rows already
 * loaded.
 */
package org.dorrenex.qdbus.shared.model;

import calrotor.shared.DI;
import calrotor.shared.JsonxConverter;
import calrotor.shared.core.dynamic.DynamicList;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.dynamic.DynamicValue;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import com.eclipsesource.json.JsonValue;
import calrotor.shared.service.ThreadService;
import calrotor.shared.viewmodel.PageViewModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.dorrenex.qdbus.AssetsDatabaseManager;
import org.dorrenex.qdbus.QdBus;
import org.dorrenex.qdbus.QdBusApp;
import org.dorrenex.qdbus.util.CacheServerHttpClient;
import org.dorrenex.qdbus.util.Decrypt;

import retrofit.sharehttp.MediaType;
import retrofit.sharehttp.Request;
import retrofit.sharehttp.RequestBody;
import retrofit.sharehttp.Response;
import retrofit.sharehttp.ResponseCallback;
import retrofit.sharehttp.ShareHttpClient;

public class StationFilterModel extends PageViewModel {

    /**
     * Names passed to firePropertyChange and watched by the constructor's listeners. STATIONS and
     * HAS_STATIONS are fired together by setStations.
     */
    public static final String STATIONS_PROPERTY            = "stations";
    public static final String CURRENT_TITLE_PROPERTY       = "currentTitle";
    public static final String REFRESH_STATIONS_PROPERTY    = "refreshStations";
    public static final String HAS_STATIONS_PROPERTY        = "hasStations";

    /**
     * Keys of the three display strings kept on each StationObject and written by setBus or
     * fromCache. The same keys name the fields of each cache entry built by toCache, so both sides
     * must keep them in step.
     */
    public static final String BUS_FIELD_ONE_DYNAMIC_PROPERTY   = "BusFieldOne";
    public static final String BUS_FIELD_TWO_DYNAMIC_PROPERTY   = "BusFieldTwo";
    public static final String BUS_FIELD_THREE_DYNAMIC_PROPERTY = "BusFieldThree";

    /**
     * Rows for the current title, null until the first load. setStations replaces the list whole,
     * while the rows' bus fields are edited in place.
     */
    private ReactiveArrayList<StationObject> mStations;
    private String mCurrentTitle;
    /**
     * Starts true, so the model does not report an empty result before the first list is set.
     */
    private boolean mHasStations        = true;
    private boolean mRefreshStations    = false;

    /**
     * Counts the position replies in the current round. requestPosition resets it, and it is
     * compared with the row count to decide when to send set_status.
     */
    private int mResponseCount = 0;

    public StationFilterModel()
    {
        // A refresh runs only when the flag changes to true. Resetting it to false at the end is
        // what lets a later setRefreshStations(true) fire again, since an unchanged value is
        // ignored here.
        addPropertyChangeListener(REFRESH_STATIONS_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object instance, String propertyName, Object oldValue, Object newValue) {
                if(newValue != null && !newValue.equals(oldValue)) {
                    Boolean isRefresh = (Boolean) newValue;
                    if(isRefresh) {
                        // With no rows, or none loaded yet, there is nothing to match status
                        // against, so the flag is left true and the refresh does not run.
                        if(mStations != null && !mStations.isEmpty()) {
                            // Clears only BusFieldOne on every row before the lookup. BusFieldTwo
                            // and BusFieldThree keep their values until cached or live data
                            // replaces them.
                            prepareRefreshStations();
                            requestGetStatus();
                            setRefreshStations(false);
                        }
                    }
                }
            }
        });

        // A new title starts a full reload; setting the same title again does nothing.
        addPropertyChangeListener(CURRENT_TITLE_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object instance, String propertyName, Object oldValue, Object newValue) {
                if(newValue != null && !newValue.equals(oldValue)) {
                    DI.get(ThreadService.class).runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Splits on space, hyphen, space. "A - B" gives two parts and is used.
                            // "A" gives one part and "A - B - C" gives three, so both are ignored.
                            String[] stations = ((String)newValue).split(" \\- ");
                            if(stations.length == 2) {
                                // The database query runs here, off the UI thread; only installing
                                // the list is posted back.
                                final ReactiveArrayList<StationObject> list = AssetsDatabaseManager.queryStationToStation(stations[0], stations[1]);
                                DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            setStations(list);
                                        } catch (Exception e) {
                                            Logger.logException(e);
                                        }
                                        // Sent once the rows are set, so a failed status can fall
                                        // back to their real-time requests. Its reply is also
                                        // applied on the UI thread.
                                        requestGetStatus();
                                    }
                                });
                                // Resets the refresh flag once the load is posted. The posted
                                // runnable already sends its own status lookup, and the reset lets
                                // a later setRefreshStations(true) register as a change.
                                setRefreshStations(false);
                            }
                        }
                    });
                }
            }
        });
    }

    public ReactiveArrayList<StationObject> getStations()
    {
        return  mStations;
    }

    /**
     * Value must be non-null, since isEmpty is called on it. hasStations is updated before
     * stations is fired, so listeners of the list already see the matching flag.
     */
    public void setStations(ReactiveArrayList<StationObject> value) {
        if (value.isEmpty()) {
            setHasStations(false);
        } else {
            setHasStations(true);
        }
        ReactiveArrayList<StationObject> old = mStations;
        mStations = value;
        firePropertyChange(STATIONS_PROPERTY, old, value);
    }

    public String getCurrentTitle() {
        return mCurrentTitle;
    }

    public void setCurrentTitle(String value) {
        String old = mCurrentTitle;
        mCurrentTitle = value;
        firePropertyChange(CURRENT_TITLE_PROPERTY, old, value);
    }

    public boolean getRefreshStations() {
        return mRefreshStations;
    }

    public void setRefreshStations(boolean value) {
        Boolean old = mRefreshStations;
        mRefreshStations = value;
        firePropertyChange(REFRESH_STATIONS_PROPERTY, old, value);
    }

    public boolean getHasStations() {
        return  mHasStations;
    }

    public void setHasStations(boolean value) {
        Boolean old = mHasStations;
        mHasStations = value;
        firePropertyChange(HAS_STATIONS_PROPERTY, old, value);
    }

    //region QdBus Location
    private void requestPosition() {
        // Sends one real-time GET per row, all at once, and resets the reply counter for this
        // round. With no rows nothing is sent, so this round never reaches set_status.
        if(mStations == null || mStations.isEmpty()) return;
        mResponseCount = 0;
        for(StationObject station : mStations) {
            Map<String, String> params = new HashMap<>();
            final String routeId = (String) station.getDynamicProperty("route_id");
            final String stationId = (String) station.getDynamicProperty("station_id");
            final String segmentId = (String) station.getDynamicProperty("segment_id");
            params.put("routeId", routeId);
            params.put("stationId", stationId);
            params.put("segmentId", segmentId);

            // Each row's route, station and segment ids become the parameters routeId, stationId
            // and segmentId, appended after "?" to the real-time URL.
            String url = QdBus.getRealTimeUrl() + "?" + StringUtil.toQueryString(params);

            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).method("GET", null).build();

            // A new client is made for each request. The callback carries the row's route and
            // station ids so the reply can find its row again.
            ShareHttpClient shareHttpClient = ShareHttpClient.newInstance();
            shareHttpClient.executeAsync(request, preparePositionCallback(routeId, stationId));
        }
    }

    /**
     * Binds a reply to rows by route and station id. A transport failure is only logged and leaves
     * the reply counter unchanged.
     */
    private ResponseCallback preparePositionCallback(final String routeId, final String stationId) {
        return new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                positionResponse(routeId, stationId, response);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Logger.logException(e);
            }
        };
    }

    private void positionResponse(final String routeId, final String stationId, Response response) {
        try {
            // Reading, decrypting and parsing happen on the callback's thread; only the row
            // updates are posted to the UI thread.
            String body = response.body().string();
            JsonValue value = JsonValue.readFrom(Decrypt.decryptString(body));
            final Object res = DynamicValue.fromJson(value);

            DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every row with the same route and station ids gets the reply, so
                        // duplicate rows all update. The raw reply is stored under "response"
                        // before its shape is checked.
                        for(StationObject station: mStations)
                        {
                            if(routeId.equals(station.getDynamicProperty("route_id")) && stationId.equals(station.getDynamicProperty("station_id"))) {
                                station.setDynamicProperty("response", res);
                                DynamicObject bus;
                                // The reply may be a list or a single object. For a list, only the
                                // first element sets the bus fields; an empty one sets none.
                                if (DynamicList.class.isAssignableFrom(res.getClass())) {
                                    if (((DynamicList)res).isEmpty()) {
                                        // Skips only this row's bus fields; the loop goes on and
                                        // the counter below still increments.
                                        continue;
                                    }
                                    bus = (DynamicObject) ((DynamicList)res).get(0);
                                } else {
                                    bus = (DynamicObject) res;
                                }
                                //设置列表上客车的状态信息
                                setBus(bus, station);
                            }
                        }
                        // Counts once per reply, whether or not any row matched. With 4 rows,
                        // set_status is sent from the UI runnable of the 4th counted reply.
                        mResponseCount++;
                        if(mResponseCount == mStations.size()) {
                            requestSetStatus();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
            // A reply that cannot be read or parsed still counts toward set_status.
            DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mResponseCount++;
                    if(mResponseCount == mStations.size()) {
                        requestSetStatus();
                    }
                }
            });
        }
    }

    /**
     * Maps reply keys onto the three display fields and ignores all other keys. For
     * station_count_remain 3 on a row whose station_name is "A", BusFieldOne becomes "距离 A  还有3站",
     * and time_to_there 5 gives BusFieldTwo "5 到达 ". Both error and station_count_remain write
     * BusFieldOne, so when both are present the one iterated last is kept.
     */
    public static void setBus(DynamicObject json, StationObject station) {
        for (Map.Entry<String, Object> field : json.propertiesCopy().entrySet()) {
            if("time_to_there".equals(field.getKey())) {
                station.setDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY, field.getValue() + " 到达 ");
            } else if("current_station_name".equals(field.getKey())) {
                station.setDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY, field.getValue());
            } else if("station_count_remain".equals(field.getKey())) {
                String name = (String) station.getDynamicProperty("station_name");
                station.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, "距离 " + name + "  还有" + field.getValue() + "站");
            } else if("error".equals(field.getKey())) {
                station.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, field.getValue());
            }
        }
    }
    //endregion

    //region QdBus Cache Set Status
    private void requestSetStatus() {

        // Keyed by the current title, the same key requestGetStatus reads, so a later lookup for
        // that title finds this status.
        String stationName = mCurrentTitle;
        DynamicObject body = new DynamicObject();
        body.setDynamicProperty("cmd", "set_status");
        body.setDynamicProperty("station_name", stationName);
        // Holds every row's three display fields as they stand once all replies were counted.
        body.setDynamicProperty("status", toCache());
        JsonxConverter converter = new JsonxConverter();
        String json = converter.toString(body, DynamicObject.class);

        // The JSON goes through QdBusApp.enBody before it is sent as the POST body;
        // requestGetStatus encodes its body the same way.
        String encodedBody = QdBusApp.enBody(json);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), encodedBody);

        Request.Builder builder = new Request.Builder();
        Request request = builder.url(QdBus.getCacheServerUrl()).method("POST", requestBody).build();

        ShareHttpClient shareHttpClient = CacheServerHttpClient.newInstance();
        shareHttpClient.executeAsync(request, prepareSetStatusCallback());
    }

    /**
     * The reply to a cache write is closed unread; only a transport failure is logged.
     */
    private ResponseCallback prepareSetStatusCallback() {
        return new ResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                response.body().source().close();
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Logger.logException(e);
            }
        };
    }
    //endregion

    //region QdBus Cache Get Status
    private void requestGetStatus() {

        // Asks for the status stored under the current title. The callback then chooses between
        // that cached status and live queries.
        String stationName = mCurrentTitle;
        DynamicObject body = new DynamicObject();
        body.setDynamicProperty("cmd", "get_status");
        body.setDynamicProperty("station_name", stationName);
        JsonxConverter converter = new JsonxConverter();
        String json = converter.toString(body, DynamicObject.class);

        String encodedBody = QdBusApp.enBody(json);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), encodedBody);

        Request.Builder builder = new Request.Builder();
        Request request = builder.url(QdBus.getCacheServerUrl()).method("POST", requestBody).build();

        ShareHttpClient shareHttpClient = CacheServerHttpClient.newInstance();
        shareHttpClient.executeAsync(request, prepareGetStatusCallback());
    }

    private ResponseCallback prepareGetStatusCallback() {
        return new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                // Only HTTP 200 is read as cached status. Any other code, a 200 without status,
                // or a failed request, falls back to live position queries.
                if(response.code() == 200) {
                    getStatusResponse(response);
                } else {
                    requestPosition();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Logger.logException(e);
                requestPosition();
            }
        };
    }

    private void getStatusResponse(Response response) {
        try {
            // Cache-server replies are decrypted with decryptCacheServerString, unlike the
            // real-time replies, which use decryptString.
            final String body = response.body().string();
            JsonValue value = JsonValue.readFrom(Decrypt.decryptCacheServerString(body));
            final DynamicObject res = (DynamicObject) DynamicValue.fromJson(value);

            DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DynamicList status;
                        // A 200 reply without "status" (none stored yet for this title) falls
                        // back to live position queries, like any other code.
                        if(res.getDynamicProperty("status") != null) {
                            status = (DynamicList) res.getDynamicProperty("status");
                        } else {
                            requestPosition();
                            return;
                        }
                        // Cached status is applied directly and no set_status follows, since
                        // requestSetStatus is only called once live position replies are counted.
                        fromCache(status);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Builds one entry per row, in row order. Each entry holds the three display fields and the
     * route and station ids that fromCache matches on.
     */
    private DynamicList toCache() {
        DynamicList list = new DynamicList();
        for(StationObject station: mStations)
        {
            DynamicObject json = new DynamicObject();
            list.add(json);
            json.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, station.getDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY));
            json.setDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY, station.getDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY));
            json.setDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY, station.getDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY));
            json.setDynamicProperty("route_id", station.getDynamicProperty("route_id"));
            json.setDynamicProperty("station_id", station.getDynamicProperty("station_id"));
        }
        return list;
    }

    private void fromCache(DynamicList status) {
        // Matching is by route and station id, not position, so entry order need not follow row
        // order. Rows without an entry keep their current fields, and an entry that matches
        // several rows sets all of them.
        for(Object item : status)
        {
            DynamicObject cache = (DynamicObject) item;
            String routeId = (String) cache.getDynamicProperty("route_id");
            String stationId = (String) cache.getDynamicProperty("station_id");
            for(StationObject station : mStations)
            {
                if(routeId.equals(station.getDynamicProperty("route_id")) && stationId.equals(station.getDynamicProperty("station_id"))) {
                    station.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, cache.getDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY));
                    station.setDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY, cache.getDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY));
                    station.setDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY, cache.getDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY));
                }
            }
        }
    }
    //endregion

    private void prepareRefreshStations()
    {
        // Called only from the refresh listener, which first checks that rows exist.
        for(StationObject object: mStations)
        {
            object.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, null);
        }
    }
}
