/*
 * Lists the stations near a GPS position, each with a bus route. Each new gps value posts a
 * get_nearby request carrying that position to the cache server. On the UI thread, the names in
 * the decrypted reply's "results" are looked up in the local database, and those that match become
 * the new station list. Any failure is logged and the previous list stays in place.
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
import com.eclipsesource.json.JsonValue;
import calrotor.shared.service.ThreadService;
import calrotor.shared.viewmodel.PageViewModel;

import java.io.IOException;

import org.dorrenex.qdbus.AssetsDatabaseManager;
import org.dorrenex.qdbus.QdBus;
import org.dorrenex.qdbus.QdBusApp;
import org.dorrenex.qdbus.util.Decrypt;

import retrofit.sharehttp.MediaType;
import retrofit.sharehttp.Request;
import retrofit.sharehttp.RequestBody;
import retrofit.sharehttp.Response;
import retrofit.sharehttp.ResponseCallback;
import retrofit.sharehttp.ShareHttpClient;

public class StationNearbyModel extends PageViewModel {

    /**
     * Property names fired by the setters; only gps has a listener here.
     */
    public static final String STATIONS_PROPERTY    = "stations";
    public static final String GPS_PROPERTY         = "gps";

    private ReactiveArrayList<StationObject> mStations;
    private String mGps;

    public StationNearbyModel()
    {
        // Each change of gps sends one request, and repeating the same value sends nothing.
        // Replies are not tied to the request that caused them, so the last one to arrive sets the
        // list.
        addPropertyChangeListener(GPS_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object instance, String propertyName, Object oldValue, Object newValue) {
                if(newValue != null && !newValue.equals(oldValue)) {
                    requestNearby();
                }
            }
        });
    }

    public ReactiveArrayList<StationObject> getStations() {
        return  mStations;
    }

    /**
     * Fires with the new list even when it is empty; this model keeps no separate empty flag.
     */
    public void setStations(ReactiveArrayList<StationObject> value) {
        ReactiveArrayList<StationObject> old = mStations;
        mStations = value;
        firePropertyChange(STATIONS_PROPERTY, old, mStations);
    }

    public String getGps() {
        return mGps;
    }

    public void setGps(String value) {
        String old = mGps;
        mGps = value;
        firePropertyChange(GPS_PROPERTY, old, value);
    }

    //region QdBus Cache Get Nearby
    /**
     *  以当前位置向缓存服务器请求附近的站点，在本地匹配公交路线
     */
    private void requestNearby() {

        String url = QdBus.getCacheServerUrl();

        // The body holds the raw gps string and the command name. It is serialized to JSON and
        // then passed through QdBusApp.enBody.
        DynamicObject body = new DynamicObject();
        body.setDynamicProperty("gps", mGps);
        body.setDynamicProperty("cmd", "get_nearby");
        JsonxConverter converter = new JsonxConverter();
        String json = converter.toString(body, DynamicObject.class);

        String encodedBody = QdBusApp.enBody(json);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), encodedBody);


        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).method("POST", requestBody).build();

        // A plain ShareHttpClient sends this request, although the URL is the cache server's.
        ShareHttpClient shareHttpClient = ShareHttpClient.newInstance();
        shareHttpClient.executeAsync(request, prepareCallback());
    }

    private ResponseCallback prepareCallback() {
        return new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                doResponse(response);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Logger.logException(e);
            }
        };
    }

    private void doResponse(Response response) {
        try {
            String body = response.body().string();
            // Decrypted with the cache server's scheme; the result is then cast to a JSON object.
            JsonValue value = JsonValue.readFrom(Decrypt.decryptCacheServerString(body));

            final DynamicObject res = (DynamicObject) DynamicValue.fromJson(value);
            DI.get(ThreadService.class).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReactiveArrayList<StationObject> list  = new ReactiveArrayList<>();
                        // results must be a list of objects that each have a name. A missing list
                        // or a wrong type throws inside this try, is logged, and leaves the
                        // stations unchanged.
                        DynamicList results = (DynamicList) res.getDynamicProperty("results");
                        for(Object item : results)
                        {
                            DynamicObject result = (DynamicObject) item;
                            String name = (String) result.getDynamicProperty("name");
                            String route;
                            // The database lookups run here on the UI thread. Names with no route
                            // are dropped, so the list can be shorter than results or empty: three
                            // results of which one has a route give a one-row list.
                            if((route = AssetsDatabaseManager.queryBusByStationName(name)) != null) {
                                StationObject station = new StationObject();
                                station.setDynamicProperty("station_name", name);
                                station.setDynamicProperty("bus_name", route);
                                list.add(station);
                            }
                        }
                        setStations(list);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    //endregion
}
