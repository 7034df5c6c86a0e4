/*
 * Bootstraps the app and owns the shared global binding object that pages bind to. init opens the
 * asset database and registers templates, commands, pages and the router. It then fills the global
 * object from storage and package info and runs a blocking config request whose string answers
 * overwrite global keys. Last, it either flags a package update or starts an asynchronous
 * data-update check. That check's callback publishes an update list, which executeUpdateData later
 * applies to the database while advancing lastUpdateDataTime. Station histories also live in the
 * global object and are mirrored to the database.
 */
package org.dorrenex.qdbus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import calrotor.droid.router.PageActivityResolver;
import calrotor.shared.CalroTor;
import calrotor.shared.JsonxConverter;
import calrotor.shared.TemplateManager;
import calrotor.shared.core.dynamic.DynamicList;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.dynamic.DynamicValue;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.reactive.reactiveobject.DynamicObjectLike;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import com.eclipsesource.json.JsonValue;
import calrotor.shared.router.RouteResolver;
import calrotor.shared.router.Router;
import calrotor.shared.ui.page.Page;
import calrotor.shared.xml.XmlTypeResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.dorrenex.qdbus.command.DroidEnableGPSCommand;
import org.dorrenex.qdbus.command.UpdatePackageCommand;
import org.dorrenex.qdbus.shared.command.CloseDrawerCommand;
import org.dorrenex.qdbus.shared.command.UpdateDataCommand;
import org.dorrenex.qdbus.shared.command.UpdateHistoryCommand;
import org.dorrenex.qdbus.shared.model.StationObject;
import org.dorrenex.qdbus.shared.page.LineSearchPage;
import org.dorrenex.qdbus.shared.page.MainPage;
import org.dorrenex.qdbus.shared.page.StationFilterPage;
import org.dorrenex.qdbus.shared.page.StationNearbyPage;
import org.dorrenex.qdbus.shared.page.StationReadyPage;
import org.dorrenex.qdbus.shared.page.StationSearchPage;
import org.dorrenex.qdbus.util.CacheServerHttpClient;

import retrofit.sharehttp.MediaType;
import retrofit.sharehttp.Request;
import retrofit.sharehttp.RequestBody;
import retrofit.sharehttp.Response;
import retrofit.sharehttp.ResponseCallback;
import retrofit.sharehttp.ShareHttpClient;

public class QdBus {

    /**
     * Every other static method here reads the global binding object created below, so this must
     * run first. Order inside matters as well: initGlobalConfig supplies packageVersionName and
     * packageSign, which requestConfig then sends.
     */
    public static void init(Context context) {
        // A database setup failure is only printed, so startup continues.
        try {
            AssetsDatabaseManager.initManager(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TemplateManager.getInstance()
                .setAssetFolderPath("templates");

        CalroTor.setConfigFromXml("Config.xml");

        // Commands are registered in the command namespace with the trailing Command suffix
        // removed by the regex, so UpdateDataCommand is known to XML as UpdateData. Pages below
        // keep their full simple names in the qdbus namespace.
        XmlTypeResolver.register("command", UpdateDataCommand.class.getSimpleName().replaceFirst("Command$", ""), UpdateDataCommand.class);
        XmlTypeResolver.register("command", UpdateHistoryCommand.class.getSimpleName().replaceFirst("Command$", ""), UpdateHistoryCommand.class);

        XmlTypeResolver.register("command", DroidEnableGPSCommand.class.getSimpleName().replaceFirst("Command$", ""), DroidEnableGPSCommand.class);
        XmlTypeResolver.register("command", UpdatePackageCommand.class.getSimpleName().replaceFirst("Command$", ""), UpdatePackageCommand.class);
        XmlTypeResolver.register("command", CloseDrawerCommand.class.getSimpleName().replaceFirst("Command$", ""), CloseDrawerCommand.class);

        XmlTypeResolver.register("qdbus", StationSearchPage.class.getSimpleName(), StationSearchPage.class);
        XmlTypeResolver.register("qdbus", LineSearchPage.class.getSimpleName(), LineSearchPage.class);
        XmlTypeResolver.register("qdbus", StationReadyPage.class.getSimpleName(), StationReadyPage.class);
        XmlTypeResolver.register("qdbus", StationFilterPage.class.getSimpleName(), StationFilterPage.class);
        XmlTypeResolver.register("qdbus", StationNearbyPage.class.getSimpleName(), StationNearbyPage.class);
        XmlTypeResolver.register("qdbus", MainPage.class.getSimpleName(), MainPage.class);

        CalroTor.registerRenderElementLoaders("qdbus");

        PageActivityResolver.register(Page.class, AppPageActivity.class);

        RouteResolver resolver = RouteResolver.fromAsset("RouteResolver.xml");
        Router.setResolver(resolver);


        // The global object has to be installed before initGlobalConfig, which casts it to
        // DynamicObject and fills it.
        DynamicObject globalBindingObject = new DynamicObject();
        CalroTor.setGlobalBindingObject(globalBindingObject);
        initGlobalConfig(context);
        // requestConfig blocks until the server answers or fails, and any key it returns can
        // overwrite values set above, including the needUpdatePackage read next.
        requestConfig();

        // A package update takes precedence. Only when needUpdatePackage is exactly "true" and
        // updatePackageUrl is present is needUpdate set to package and the data check skipped.
        String needUpdatePackage = getGlobalProperty("needUpdatePackage");
        if (needUpdatePackage != null
                && needUpdatePackage.equals("true")
                && getGlobalProperty("updatePackageUrl") != null) {
            setGlobalProperty("needUpdate", "package");
        }
        else {
            requestUpdate();
        }
    }

    /**
     * Upper bound on the history list kept by updateGlobalHistories.
     */
    public static final int MAX_HISTORIES = 20;

    /**
     * If the package lookup throws partway, values already assigned are kept. A failure after
     * versionName, for example, leaves the real version with an empty signature and isDebugPackage
     * false.
     */
    private static void initGlobalConfig(Context context) {
        DynamicObject dynamicObject = (DynamicObject)CalroTor.getGlobalBindingObject();

        dynamicObject.setDynamicProperty("histories", AssetsDatabaseManager.queryHistories("histories"));
        String lastUpdateDataTime = AssetsDatabaseManager.lookup("lastUpdateDataTime");
        if (lastUpdateDataTime == null) {
            // Default used when no update time has been stored; requestUpdate sends it as
            // parameter t.
            lastUpdateDataTime = "1441186123";
        }
        dynamicObject.setDynamicProperty("lastUpdateDataTime", lastUpdateDataTime);

        // updateDataVersion is sent as version by requestUpdate; both values are plain strings
        // that a config reply may replace.
        dynamicObject.setDynamicProperty("updateDataVersion", "1");
        dynamicObject.setDynamicProperty("isShowAdv", "true");

        String verName = "1.0";
        String signInfo = "";
        boolean isDebugPackage = false;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            verName = info.versionName;

            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signing certificate is hashed and inspected.
            signInfo = QdBus.hexdigest(signs[0].toByteArray());
            isDebugPackage = parseSignature(signs[0].toByteArray());
        } catch (Exception e) {
            Logger.logException(e);
        }

        dynamicObject.setDynamicProperty("packageVersionName", verName);
        dynamicObject.setDynamicProperty("packageSign", signInfo);
        dynamicObject.setDynamicProperty("isDebugPackage", isDebugPackage);
    }

    private static final char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };

    /**
     * Returns the MD5 of the bytes as 32 lowercase hex characters, or null if the digest can't be
     * created. Each digest byte gives two characters, high nibble first. For byte 0xA7, k is -89
     * (0xFFFFFFA7), k >>> 4 masked with 0xF gives 0xA, so 'a', and k & 0xF gives '7'.
     */
    public static String hexdigest(byte[] bytes){
        try {
            MessageDigest messageDigest=MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            bytes=messageDigest.digest();
            char[] chars=new char[32];
            int i=0;
            for (int j=0; j < 16; j++) {
                int k = bytes[j];
                chars[i] = hexDigits[(0xF &k >>> 4)];
                chars[(i + 1)] = hexDigits[(k & 0xF)];
                i += 2;
            }
            return new String(chars);
        }
        catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * True only when the certificate subject string equals the standard Android debug-key subject
     * exactly; a certificate that can't be parsed yields false.
     */
    private static boolean parseSignature(byte[] signature) {
        boolean result = false;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            result = false;
            if (cert.getSubjectDN().toString().equals("CN=Android Debug,O=Android,C=US")) {
                result = true;
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts a get_config request carrying version name and signature, transformed by the native
     * enBody, and copies each property of the deBody-decoded reply into the global object. Only a
     * 200 response is read. A value that isn't a String fails its cast and is logged and skipped
     * without affecting other keys.
     */
    private static void requestConfig() {
        DynamicObject request = new DynamicObject();
        request.setDynamicProperty("cmd", "get_config");
        request.setDynamicProperty("version_name", getGlobalProperty("packageVersionName"));
        request.setDynamicProperty("sign", getGlobalProperty("packageSign"));

        JsonxConverter converter = new JsonxConverter();
        String jsonString = converter.toString(request, DynamicObject.class);
        jsonString = QdBusApp.enBody(jsonString);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonString);
        Request.Builder builder = new Request.Builder();
        Request postRequest = builder
                .url(getCacheServerUrl())
                .method("POST", body)
                .build();

        ShareHttpClient client = CacheServerHttpClient.newInstance();
        try {
            Response response = client.executeSync(postRequest);
            if (response.code() == 200) {
                String result = response.body().string();
                result = QdBusApp.deBody(result);
                JsonValue jsonValue = JsonValue.readFrom(result);
                // The reply must decode to a JSON object; anything else fails this cast, and the
                // whole config step is logged and dropped.
                DynamicObject updates = (DynamicObject) DynamicValue.fromJson(jsonValue);
                DynamicObject globalObject = (DynamicObject) CalroTor.getGlobalBindingObject();
                for (Map.Entry<String, Object> entry : updates.propertiesCopy().entrySet()) {
                    try {
                        String key = entry.getKey();
                        String value = (String) entry.getValue();
                        globalObject.setDynamicProperty(key, value);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Limits the data-update check to once per hour unless the package is debug-signed. A check 30
     * minutes after the stored lastShowUpdateTime returns early, since 1,800,000 ms is below the
     * 3,600,000 ms limit. The request carries the last applied update time and the data version
     * and runs asynchronously.
     */
    private static void requestUpdate() {
        String lastShowUpdateTimeString = AssetsDatabaseManager.lookup("lastShowUpdateTime");
        if (lastShowUpdateTimeString != null) {
            long lastShowUpdateTime = Long.valueOf(lastShowUpdateTimeString);
            if (System.currentTimeMillis() - lastShowUpdateTime < 1000 * 60L * 60L && !QdBus.isDebug()) {
                return;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("t", getGlobalProperty("lastUpdateDataTime"));
        params.put("version", getGlobalProperty("updateDataVersion"));
        String url = getDataUpdateUrl() + "?" + StringUtil.toQueryString(params);

        Request.Builder builder = new Request.Builder();
        Request request = builder
                .url(url)
                .method("GET", null)
                .build();
        ShareHttpClient client = ShareHttpClient.newInstance();
        client.executeAsync(request, prepareUpdateCallback());

        // Stored right after dispatch, before any response, so a failed request still counts
        // toward the hourly limit.
        AssetsDatabaseManager.insert("lastShowUpdateTime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Expects a JSON array of update objects. Publishes updateList and a readable updateSize to
     * the global object and sets needUpdate to data when the list is non-empty; an empty list
     * leaves needUpdate unchanged.
     */
    private static ResponseCallback prepareUpdateCallback() {
        return new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                try {
                    String result = response.body().string();
                    JsonValue jsonValue = JsonValue.readFrom(result);
                    DynamicList updates = (DynamicList) DynamicValue.fromJson(jsonValue);

                    ArrayList<DynamicObject> updateList = new ArrayList<>();

                    Double totalSize = 0.0;

                    // A non-object item is skipped. An object whose size is missing or not numeric
                    // is still added, because the add comes before parsing, but it contributes
                    // nothing to totalSize.
                    for (Object item : updates) {
                        try {
                            DynamicObject dynamicObject = (DynamicObject) item;
                            updateList.add(dynamicObject);

                            String size = (String) dynamicObject.getDynamicProperty("size");
                            totalSize += Double.valueOf(size);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }

                    DynamicObject dynamicObject = (DynamicObject) CalroTor.getGlobalBindingObject();
                    dynamicObject.setDynamicProperty("updateList", updateList);
                    // Sizes are summed in bytes and shown in kilobytes with two decimals; sizes
                    // "1024" and "512" give "1.50 K".
                    dynamicObject.setDynamicProperty("updateSize", String.format("%.2f K", totalSize / 1024));
                    if (updateList.size() > 0) {
                        dynamicObject.setDynamicProperty("needUpdate", "data");
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            // Network failures are only logged and leave the global object untouched.
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.logException(e);
            }
        };
    }

    /**
     * The global histories property must hold a ReactiveArrayList of StationObject. A station
     * whose station_name is already listed changes neither the order nor the database. Otherwise
     * it goes to the front; if that makes 21 entries, the last one is dropped, and the whole list
     * is written back.
     */
    public static void updateGlobalHistories(String stationName, String routePageName) {
        ReactiveArrayList<StationObject> histories = (ReactiveArrayList<StationObject>) ((DynamicObjectLike) CalroTor.getGlobalBindingObject())
                .getDynamicProperty("histories");

        boolean needUpdateHistoriesTable = true;
        for (StationObject stationObject : histories) {
            if (stationName.equals(stationObject.getDynamicProperty("station_name"))) {
                needUpdateHistoriesTable = false;
                break;
            }
        }

        if (needUpdateHistoriesTable) {
            StationObject stationObject = new StationObject();
            stationObject.setDynamicProperty("station_name", stationName);
            stationObject.setDynamicProperty("route_page", routePageName);

            // Newest first: index 0 is the most recent station and the tail is the oldest.
            histories.add(0, stationObject);

            if (histories.size() > MAX_HISTORIES) {
                histories.remove(histories.size() - 1);
            }

            AssetsDatabaseManager.updateHistories("histories", histories);
        }
    }

    /**
     * Sorts the given list in place by ascending updatetime, so lastUpdateDataTime advances
     * through the updates in order. For each update, stations and routes are replaced per route
     * id. The stored time moves only when at least one of the two replacements succeeded.
     */
    public static void executeUpdateData(ArrayList<DynamicObject> updateList) {
        Collections.sort(updateList, new Comparator<DynamicObject>() {
            @Override
            public int compare(DynamicObject lhs, DynamicObject rhs) {
                // Pairs with a missing or non-Long updatetime compare as equal; otherwise the sign
                // of the time difference decides.
                int result = 0;
                try {
                    long lTime = (Long) lhs.getDynamicProperty("updatetime");
                    long rTime = (Long) rhs.getDynamicProperty("updatetime");
                    result = (int) (lTime - rTime);
                } catch (Exception e) {
                }
                return result;
            }
        });

        for (DynamicObject update : updateList) {
            String updateTime = String.valueOf(update.getDynamicProperty("updatetime"));
            DynamicList stations = (DynamicList) update.getDynamicProperty("stations");
            DynamicList routes = (DynamicList) update.getDynamicProperty("routes");
            if (updateTime != null) {
                boolean isUpdateStation = false;
                boolean isUpdateRoute = false;

                if(stations != null) {
                    isUpdateStation = updateStationsList(stations);
                }

                if(routes != null) {
                    isUpdateRoute = updateRoutesList(routes);
                }

                if(isUpdateStation || isUpdateRoute) {
                    updateLastUpdateDataTime(updateTime);
                }
            }
        }
    }

    /**
     * Moves the stored time only forward, in memory and in the database, comparing the values as
     * strings. For equal-length digit strings, "1500000000" < "1600000000" matches numeric order.
     * Nothing happens if either value is null.
     */
    private static void updateLastUpdateDataTime(String updateTime) {
        String lastUpdateDataTime = QdBus.getGlobalProperty("lastUpdateDataTime");

        if (updateTime != null && lastUpdateDataTime != null) {
            if (lastUpdateDataTime.compareTo(updateTime) < 0) {
                QdBus.setGlobalProperty("lastUpdateDataTime", updateTime);
                AssetsDatabaseManager.insert("lastUpdateDataTime", updateTime);
            }
        }
    }

    /**
     * Collects the distinct non-null route_ids in the batch, deletes every station of those
     * routes, then inserts the batch, so each route's stations are rebuilt rather than merged.
     * Returns true only if both steps finish; an exception after the delete is logged and gives
     * false.
     */
    private static boolean updateStationsList(DynamicList stations) {
        boolean result = false;
        try {
            ArrayList<String> routeIds = new ArrayList<String>();
            for (Object item : stations) {
                DynamicObject station = (DynamicObject) item;
                String routeId = (String) station.getDynamicProperty("route_id");
                if (routeId != null && !routeIds.contains(routeId)) {
                    routeIds.add(routeId);
                }
            }
            AssetsDatabaseManager.deleteStationsByRouteIds(routeIds);
            AssetsDatabaseManager.insertStations(stations);

            result = true;
        } catch (Exception e) {
            Logger.logException(e);
        }

        return result;
    }

    /**
     * Same delete-then-insert scheme as updateStationsList, applied to route rows.
     */
    private static boolean updateRoutesList(DynamicList routes) {
        boolean result = false;
        try {
            ArrayList<String> routeIds = new ArrayList<String>();
            for (Object item : routes) {
                DynamicObject route = (DynamicObject) item;
                String routeId = (String) route.getDynamicProperty("route_id");
                if (routeId != null && !routeIds.contains(routeId)) {
                    routeIds.add(routeId);
                }
            }

            AssetsDatabaseManager.deleteRouteByRouteIds(routeIds);
            AssetsDatabaseManager.insertRoutes(routes);

            result = true;
        } catch (Exception e) {
            Logger.logException(e);
        }

        return result;
    }

    /**
     * Each endpoint can be overridden by a JVM system property; otherwise the built-in address is
     * returned.
     */
    public static String getDataUpdateUrl() {
        return System.getProperty("qdbus.dataUpdateUrl", "https://bus.qingdaonews.com/api/update.php");
    }

    public static String getCacheServerUrl() {
        return System.getProperty("qdbus.cacheServerUrl", "https://cache-server.example:443");
    }

    public static String getRealTimeUrl() {
        return System.getProperty("qdbus.realTimeUrl", "http://bus.qingdaonews.com/api_bus_5_udp.php");
    }

    /**
     * A non-String value under the name fails this cast.
     */
    public static String getGlobalProperty(String name) {
        DynamicObject globalObject = (DynamicObject) CalroTor.getGlobalBindingObject();
        return (String) DynamicUtil.getProperty(globalObject, name);
    }

    public static void setGlobalProperty(String name, String value) {
        DynamicObject globalObject = (DynamicObject) CalroTor.getGlobalBindingObject();
        DynamicUtil.setProperty(globalObject, name, value);
    }

    /**
     * Reads the Boolean stored by initGlobalConfig, so it is usable only after init.
     */
    public static boolean isDebug() {
        return (Boolean)DynamicUtil.getProperty(CalroTor.getGlobalBindingObject(), "isDebugPackage");
    }
}
