/*
 * Keeps the station list for the current title and fills each station's bus fields from the cache
 * server or, failing that, from per-station real-time replies. Setting the title queries the asset
 * database in the background, installs the result on the UI thread and then posts get_status. When
 * the cache has no usable answer, requestPosition sends one GET per station, and each reply fills
 * that station's fields through setBus. Once every station has replied, the fields are posted back
 * with set_status. A separate name property drives completion prompts and the searchEmpty flag,
 * and the refresh flag clears field one and re-runs get_status.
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

/**
 * Holds the stations for the current title and fills each one's three BusField display properties.
 * It asks the cache server first and sends one real-time request per station only when that
 * request fails, returns a non-200 code or holds no status.
 */
public class StationSearchModel extends StationCompletionModel {

    /**
     * Property names passed to firePropertyChange by the setters below; the constructor's
     * listeners are keyed on them.
     */
    public static final String STATIONS_PROPERTY = "stations";
    public static final String CURRENT_TITLE_PROPERTY = "currentTitle";
    public static final String REFRESH_STATIONS_PROPERTY = "refreshStations";
    public static final String SEARCH_EMPTY_PROPERTY = "searchEmpty";

    /**
     * Keys of the per-station display fields, written by setBus and fromCache and copied into the
     * cache entries by toCache.
     */
    public static final String BUS_FIELD_ONE_DYNAMIC_PROPERTY = "BusFieldOne";
    public static final String BUS_FIELD_TWO_DYNAMIC_PROPERTY = "BusFieldTwo";
    public static final String BUS_FIELD_THREE_DYNAMIC_PROPERTY = "BusFieldThree";

    private ReactiveArrayList<StationObject> mStations;
    private String mCurrentTitle;
    private boolean mRefreshStations = false;
    /**
     * Replies counted in the current requestPosition round, reset to 0 at its start and compared
     * with the station count.
     */
    private int mResponseCount = 0;
    /**
     * Held as the text "true" or "false" rather than a boolean; the completion listener resets it
     * to "false" on every name change.
     */
    private String mSearchEmpty = "false";

    public StationSearchModel(){
        // The completion query runs synchronously on the thread that fires the change, and only
        // its result is handed to the UI thread.
        addPropertyChangeListener(STATION_NAME_LIKE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(Object source, String property, Object oldValue, Object newValue) {
                // This runs before the null and equality check, so even an unchanged name resets
                // the flag.
                setSearchEmpty("false");
                if (newValue != null && !newValue.equals(oldValue)) {
                    final ReactiveArrayList<StationObject> list = AssetsDatabaseManager.queryCompletionStation("station_name", (String) newValue);

                    DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // An empty result sets the flag and is still passed to
                                // setPromptStations, replacing any earlier prompts.
                                if (list.isEmpty()) {
                                    setSearchEmpty("true");
                                }
                                setPromptStations(list);
                            }catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    });
                }
            }
        });

        addPropertyChangeListener(REFRESH_STATIONS_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(Object source, String property, Object oldValue, Object newValue) {
                if (newValue != null && !newValue.equals(oldValue)){
                        // Only a true value with a non-empty station list acts. The reset to false
                        // fires this listener again, but that call fails the true check, and it
                        // lets the next true count as a change.
                        if ((Boolean)newValue && mStations != null && !mStations.isEmpty()){
                            // Field one is blanked first, so an old count does not stay on screen
                            // while the new status is fetched.
                            prepareRefreshStations();
                            requestGetStatus();
                            setRefreshStations(false);
                        }
                }
            }
        });

        addPropertyChangeListener(CURRENT_TITLE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(Object source, String property, Object oldValue, Object newValue) {
                if (newValue != null && !newValue.equals(oldValue)){
                    // The database query runs off the UI thread, and setStations and
                    // requestGetStatus run back on it.
                    DI.get(ThreadService.class).runInBackground(new Runnable() {
                        public void run() {
                            final ReactiveArrayList<StationObject> list = AssetsDatabaseManager.queryStation((String) newValue, null);

                            DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        setStations(list);
                                    }catch (Exception e) {
                                        Logger.logException(e);
                                    }
                                    // Sent once the stations are set, so a failed status can fall
                                    // back to their real-time requests.
                                    requestGetStatus();
                                }
                            });
                        }

                    });
                }
            }
        });
    }

    public ReactiveArrayList<StationObject> getStations() {
        return mStations;
    }

    /**
     * Every setter fires old and new values, and the listeners skip a null or unchanged value
     * themselves.
     */
    public void setStations(ReactiveArrayList<StationObject> stations) {
        ReactiveArrayList<StationObject> oldValue = this.mStations;
        this.mStations = stations;
        firePropertyChange(STATIONS_PROPERTY, oldValue, stations);
    }

    public String getCurrentTitle() {
        return mCurrentTitle;
    }

    public void setCurrentTitle(String name) {
        String oldValue = this.mCurrentTitle;
        this.mCurrentTitle = name;
        firePropertyChange(CURRENT_TITLE_PROPERTY, oldValue, name);
    }

    public boolean getRefreshStations() {
        return mRefreshStations;
    }

    /**
     * The old value is boxed so the listener can compare it with equals and cast the new one to
     * Boolean.
     */
    public void setRefreshStations(boolean refresh) {
        Boolean oldValue = this.mRefreshStations;
        this.mRefreshStations = refresh;
        firePropertyChange(REFRESH_STATIONS_PROPERTY, oldValue, refresh);
    }

    public String getSearchEmpty() {
        return mSearchEmpty;
    }

    public void setSearchEmpty(String searchEmpty) {
        String oldValue = this.mSearchEmpty;
        this.mSearchEmpty = searchEmpty;
        firePropertyChange(SEARCH_EMPTY_PROPERTY, oldValue, searchEmpty);
    }


    /**
     * Every station's request is in flight at once, and replies arrive in any order. Nothing
     * happens when the list is null or empty.
     */
    private void requestPosition() {
        if (this.mStations != null && !this.mStations.isEmpty()){
            mResponseCount = 0;
            for (final StationObject station : this.mStations){
                Map<String, String> params = new HashMap<String, String>();
                // Route, station and segment ids come from the station's dynamic properties and
                // become the query parameters routeId, stationId and segmentId.
                final String routeId = (String) station.getDynamicProperty("route_id");
                final String stationId = (String) station.getDynamicProperty("station_id");
                String segmentId = (String) station.getDynamicProperty("segment_id");
                params.put("routeId", routeId);
                params.put("stationId", stationId);
                params.put("segmentId", segmentId);

                String url = QdBus.getRealTimeUrl() + "?" + StringUtil.toQueryString(params);

                Request.Builder builder = new Request.Builder();
                Request request = builder.url(url).method("GET", null).build();
                // A new plain client is made for each station, while the cache-server requests use
                // CacheServerHttpClient.
                ShareHttpClient client = ShareHttpClient.newInstance();
                client.executeAsync(request, preparePositionCallback(routeId, stationId));
            }
        }
    }

    /**
     * The ids are captured so the reply can be matched back to its station when it arrives.
     */
    private ResponseCallback preparePositionCallback(final String routeId,final String stationId) {
        return new ResponseCallback() {
            public void onResponse(final Response response) {
                positionResponse(routeId, stationId, response);
            }

            public void onFailure(Request request, IOException e) {
                // Only logged, so with three stations and one failed request the count stops at 2
                // and set_status is not sent for that round.
                Logger.logException(e);
            }
        };
    }

    /**
     * The body is read and decrypted with Decrypt.decryptString on the callback thread, and the
     * matching and counting run on the UI thread.
     */
    private void positionResponse(final String routeId, final String stationId, Response response){
        try {
            String jsonString = response.body().string();
            JsonValue jsonValue = JsonValue.readFrom(Decrypt.decryptString(jsonString));
            final Object res = DynamicValue.fromJson(jsonValue);

            DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        for (StationObject station : mStations){
                            // A station matches on both route and station id, so every station
                            // sharing that pair takes the same reply.
                            if (routeId.equals(station.getDynamicProperty("route_id")) && stationId.equals(station.getDynamicProperty("station_id"))){
                                // The parsed reply is kept on the station under "response"
                                // whatever its shape.
                                station.setDynamicProperty("response", res);

                                DynamicObject dBus;
                                // The reply may be a list or a single object; for a list, only the
                                // first element is shown, and an empty one shows nothing.
                                if (DynamicList.class.isAssignableFrom(res.getClass())){
                                    if (((DynamicList) res).isEmpty()){
                                        // This skips setBus for this station, but the reply is
                                        // still counted after the loop.
                                        continue;
                                    }
                                    dBus = (DynamicObject)((DynamicList) res).get(0);
                                } else {
                                    dBus = (DynamicObject)res;
                                }

                                setBus(dBus, station);
                            }
                        }
                        // Counted once per reply, not per matched station; a reply that cannot be
                        // parsed counts too, a failed request never does. With 3 stations,
                        // set_status goes out after the third counted reply.
                        mResponseCount += 1;
                        if (mResponseCount == mStations.size()){
                            requestSetStatus();
                        }
                    }catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }catch (Exception e) {
            Logger.logException(e);
            // A reply that cannot be read or parsed still counts toward set_status.
            DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                public void run() {
                    mResponseCount += 1;
                    if (mResponseCount == mStations.size()){
                        requestSetStatus();
                    }
                }
            });
        }
    }

    /**
     * Maps known reply keys onto the three fields and leaves a field unchanged when its key is
     * absent. For example, station_count_remain 3 gives field one "还有3站", and time_to_there is
     * followed by " 到达 " in field two. The reply keys error and station_count_remain both write
     * field one, so whichever the copy's iteration reaches last wins.
     */
    public static void setBus(DynamicObject bus, StationObject station){
        for (Map.Entry<String, Object> property : bus.propertiesCopy().entrySet()){
            if ("time_to_there".equals(property.getKey())){
                station.setDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY, property.getValue() + " 到达 ");
            } else if ("current_station_name".equals(property.getKey())){
                station.setDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY, property.getValue());
            } else if ("station_count_remain".equals(property.getKey())){
                station.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, "还有" + property.getValue() + "站");
            } else if ("error".equals(property.getKey())){
                station.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, property.getValue());
            }
        }
    }

    /**
     * The body carries the title and the toCache snapshot of every station's fields. It is
     * serialized to JSON and passed through QdBusApp.enBody before being posted.
     */
    private void requestSetStatus(){
        String stationName = mCurrentTitle;
        DynamicObject body = new DynamicObject();
        body.setDynamicProperty("cmd", "set_status");
        body.setDynamicProperty("station_name", stationName);
        body.setDynamicProperty("status", toCache());

        JsonxConverter converter = new JsonxConverter();
        String json = converter.toString(body, DynamicObject.class);
        json = QdBusApp.enBody(json);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);

        Request.Builder builder = new Request.Builder();
        Request request = builder.url(QdBus.getCacheServerUrl()).method("POST", requestBody).build();
        ShareHttpClient client = CacheServerHttpClient.newInstance();
        client.executeAsync(request, prepareSetStatusCallback());
    }

    private ResponseCallback prepareSetStatusCallback(){
        return new ResponseCallback() {
            // The set_status reply is closed unread; only transport failures are logged.
            public void onResponse(final Response response) throws IOException {
                response.body().source().close();
            }

            public void onFailure(Request request, IOException e) {
                Logger.logException(e);
            }
        };
    }

    /**
     * Asks the cache server for the stored status of the current title, and
     * prepareGetStatusCallback decides between the cache and real-time requests.
     */
    private void requestGetStatus(){
        String stationName = mCurrentTitle;
        DynamicObject body = new DynamicObject();
        body.setDynamicProperty("cmd", "get_status");
        body.setDynamicProperty("station_name", stationName);

        JsonxConverter converter = new JsonxConverter();
        String json = converter.toString(body, DynamicObject.class);
        json = QdBusApp.enBody(json);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);

        Request.Builder builder = new Request.Builder();
        Request request = builder.url(QdBus.getCacheServerUrl()).method("POST", requestBody).build();
        ShareHttpClient client = CacheServerHttpClient.newInstance();
        client.executeAsync(request, prepareGetStatusCallback());
    }

    private ResponseCallback prepareGetStatusCallback(){
        return new ResponseCallback() {
            public void onResponse(final Response response) {
                // A 200 reply with a status is taken as the answer, and no real-time requests
                // follow it. Any other code, or a transport failure, falls back to requestPosition.
                if (response.code() == 200){
                    getStatusResponse(response);
                }else{
                    requestPosition();
                }
            }

            public void onFailure(Request request, IOException e) {
                Logger.logException(e);
                requestPosition();
            }
        };
    }

    /**
     * The reply is decrypted with the cache-server variant. A reply that cannot be read, parsed or
     * cast to DynamicObject is only logged, and no real-time requests follow.
     */
    private void getStatusResponse(Response response){
        try {
            String jsonString = response.body().string();
            JsonValue jsonValue = JsonValue.readFrom(Decrypt.decryptCacheServerString(jsonString));
            final DynamicObject res = (DynamicObject) DynamicValue.fromJson(jsonValue);
            DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // A 200 reply without status (none stored yet for this title) falls back
                        // to real-time requests too.
                        if (res.getDynamicProperty("status") != null) {
                            // The status is expected to be a list of entries shaped like those
                            // toCache builds.
                            DynamicList list = (DynamicList) res.getDynamicProperty("status");
                            fromCache(list);
                        } else {
                            requestPosition();
                        }
                    }catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Builds one entry per station in list order, holding its three fields plus route_id and
     * station_id as the keys fromCache matches on. Fields not yet set are copied as whatever
     * getDynamicProperty returns for them.
     */
    private DynamicList toCache(){
        DynamicList list = new DynamicList();
        for (StationObject station : mStations){
            DynamicObject obj = new DynamicObject();
            list.add(obj);
            obj.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, station.getDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY));
            obj.setDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY, station.getDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY));
            obj.setDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY, station.getDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY));
            obj.setDynamicProperty("route_id", station.getDynamicProperty("route_id"));
            obj.setDynamicProperty("station_id", station.getDynamicProperty("station_id"));
        }
        return list;
    }

    /**
     * Each cached entry is matched against every station by route and station id. Stations without
     * an entry keep their current fields, and entries without a station are ignored.
     */
    private void fromCache(DynamicList list){
        for (Object obj : list){
            DynamicObject cache = (DynamicObject) obj;
            String routeId = (String) cache.getDynamicProperty("route_id");
            String stationId = (String) cache.getDynamicProperty("station_id");
            for (StationObject station : mStations) {
                if (routeId.equals(station.getDynamicProperty("route_id")) && stationId.equals(station.getDynamicProperty("station_id"))) {
                    station.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, cache.getDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY));
                    station.setDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY, cache.getDynamicProperty(BUS_FIELD_TWO_DYNAMIC_PROPERTY));
                    station.setDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY, cache.getDynamicProperty(BUS_FIELD_THREE_DYNAMIC_PROPERTY));
                }
            }
        }
    }

    /**
     * Only field one is cleared, and fields two and three keep their old text until new data
     * replaces them.
     */
    private void prepareRefreshStations(){
        for (StationObject object : mStations){
            object.setDynamicProperty(BUS_FIELD_ONE_DYNAMIC_PROPERTY, null);
        }
    }
}
