/*
 * Copies bundled SQLite database files out of the app's assets into a private directory on first
 * use, opens them, and caches the open handles per file name in a process-wide singleton. Static
 * query and update helpers are built on top of that cache. initManager must run with a Context
 * before any helper, because each helper reaches its database through
 * getInstance().getDatabase(...). Station and route lookups read the STATIONS and ROUTES tables of
 * qingdaobus.db, turn rows into StationObject instances whose dynamic properties mirror column
 * names, then pair, filter and sort them. History and generic key/value storage use the KEYVALUE
 * table of misc.db.
 */
package org.dorrenex.qdbus;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import calrotor.shared.core.dynamic.DynamicList;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.jsonx.objectmapper.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dorrenex.qdbus.shared.model.StationObject;

public class AssetsDatabaseManager {

    private static String tag = "AssetsDatabase";

    /**
     * Format template whose %s receives the application's package name in getDatabaseFilepath,
     * giving the directory that asset databases are copied into.
     */
    private static String databasepath = "/data/data/%s/database";

    /**
     * Stays null until initManager runs, and is never replaced afterwards because initManager only
     * creates it when absent.
     */
    private static AssetsDatabaseManager mInstance = null;

    /**
     * Open handles keyed by the asset file name passed to getDatabase, so each file is copied and
     * opened once and then reused until closeDatabase or closeAllDatabase removes it.
     */
    private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    /**
     * Used for asset access, the copy-flag preferences and the package name that locates the
     * database directory.
     */
    private Context context = null;

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls, even with a different context, are
     * ignored.
     */
    public static void initManager(Context context) {
        if (mInstance == null) {
            mInstance = new AssetsDatabaseManager(context);
        }
    }

    /**
     * Returns null until initManager has been called, so every static helper below depends on that
     * call having happened first.
     */
    public static AssetsDatabaseManager getInstance() {
        return mInstance;
    }

    /**
     * Returns the cached handle when there is one. Otherwise it copies the asset to the database
     * directory, if needed, then opens the file and caches the handle. Returns null when no
     * context is set, the directory cannot be created, or the copy fails.
     */
    public SQLiteDatabase getDatabase(String dbfile) {

        SQLiteDatabase db = null;

        if (databases.get(dbfile) != null) {
            Log.i(tag, String.format("Return a database copy of %s", dbfile));
            db = databases.get(dbfile);
        } else if (context != null) {
            Log.i(tag, String.format("Create database %s", dbfile));
            String spath = getDatabaseFilepath();
            String sfile = getDatabaseFile(dbfile);
            File file = new File(sfile);
            // A private preferences file, named from the class's toString, records per database
            // file name whether a copy finished. The flag is written only after a successful copy,
            // so an interrupted copy is repeated on the next call.
            SharedPreferences dbs = context.getSharedPreferences(
                    AssetsDatabaseManager.class.toString(), Context.MODE_PRIVATE);
            boolean flag = dbs.getBoolean(dbfile, false);
            // Either condition forces a fresh copy: the flag is not trusted if the file is gone,
            // and an existing file is not trusted without the flag.
            if (!flag || !file.exists()) {
                File dir = new File(spath);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {

                        Log.i(tag, "Create \"" + spath + "\" fail!");
                        return db;
                    }
                }
                if (!copyAssetsToFilesystem(dbfile, sfile)) {
                    Log.i(tag, String.format("Copy %s to %s fail!", dbfile, sfile));
                    return db;
                }
                // commit writes the flag synchronously, before the database is opened below.
                dbs.edit().putBoolean(dbfile, true).commit();
            }

            // No read-only flag is given, so the file opens read-write; NO_LOCALIZED_COLLATORS
            // skips localized collator setup.
            db = SQLiteDatabase.openDatabase(sfile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            if (db != null) {
                databases.put(dbfile, db);
            }
        }

        return db;
    }

    /**
     * For a package named x.y this yields /data/data/x.y/database.
     */
    private String getDatabaseFilepath() {
        return String.format(databasepath, context.getApplicationInfo().packageName);
    }

    /**
     * For dbfile misc.db the result is that directory followed by /misc.db.
     */
    private String getDatabaseFile(String dbfile) {
        return getDatabaseFilepath() + "/" + dbfile;
    }

    /**
     * Streams the named asset into des in 1024-byte chunks, overwriting any existing file. On any
     * exception it closes whichever streams were opened and returns false. The preferences flag
     * then stays unset, so getDatabase copies again on its next call.
     */
    private boolean copyAssetsToFilesystem(String assetsSrc, String des) {

        Log.i(tag, "Copy " + assetsSrc + " to " + des);
        InputStream istream = null;
        OutputStream ostream = null;
        try {
            AssetManager am = context.getAssets();
            istream = am.open(assetsSrc);
            ostream = new FileOutputStream(des);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, length);
            }

            istream.close();
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (istream != null) {
                    istream.close();
                }
                if (ostream != null) {
                    ostream.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * Closes and forgets one cached handle, returning false when that file is not open through
     * this manager. A later getDatabase reopens the file without copying, as long as the flag and
     * the file are still present.
     */
    public boolean closeDatabase(String dbfile) {
        boolean flag = false;
        if (databases.get(dbfile) != null) {
            SQLiteDatabase db = databases.get(dbfile);
            db.close();
            databases.remove(dbfile);
            flag = true;
        }
        return flag;
    }

    /**
     * Does nothing before initManager. The cache is cleared after closing, so later getDatabase
     * calls reopen the files instead of returning closed handles.
     */
    public static void closeAllDatabase() {
        Log.i(tag, "closeAllDatabase");
        if (mInstance != null) {
            for (SQLiteDatabase db : mInstance.databases.values()) {
                if (db != null) {
                    db.close();
                }
            }
            mInstance.databases.clear();
        }
    }

    /**
     * Finds every STATIONS row with the given name, optionally limited to one route, and groups
     * the rows by route_id. For each route whose line1 and line2 are usable, it labels up to two
     * rows with route_name, directory and directory_type. A null or empty name returns an empty
     * list without touching the database.
     */
    public static ReactiveArrayList<StationObject> queryStation(String stationName, Integer line) {
        ArrayList<StationObject> stationArrayList = new ArrayList<StationObject>();
        if (stationName != null && !"".equals(stationName)) {
            SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
            String sql = "select * from STATIONS where station_name=?;";
            String[] args = new String[] { stationName };
            if (line != null) {
                sql = "select * from STATIONS where station_name=? and route_id=?;";
                args = new String[] { stationName, String.valueOf(line) };
            }
            Cursor stationCursor = null;
            // Each route's list starts with capacity 2, matching the at most two rows the
            // direction pass below reads; any third row of a route stays in its list but is never
            // output.
            Map<String, List<StationObject>> stationModelMap = new HashMap<String, List<StationObject>>();
            try {
                stationCursor = db.rawQuery(sql, args);
                if (stationCursor.moveToFirst()) {
                    do {
                        // A row that fails while being built is logged and skipped, and the
                        // remaining rows still load.
                        try {
                            StationObject station = new StationObject();
                            // Copies every column as a string property under its column name, so
                            // later code reads station_id, route_id and route_name by column name.
                            for (String columnName : stationCursor.getColumnNames()) {
                                String columnValue = stationCursor.getString(stationCursor
                                        .getColumnIndex(columnName));
                                station.setDynamicProperty(columnName, columnValue);

                            }
                            String routeId = (String) station.getDynamicProperty("route_id");
                            List<StationObject> stationList;
                            if (stationModelMap.containsKey(routeId)) {
                                stationList = stationModelMap.get(routeId);
                            } else {
                                stationList = new ArrayList<StationObject>(2);
                                stationModelMap.put(routeId, stationList);
                            }
                            stationList.add(station);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } while (stationCursor.moveToNext());
                }
            } finally {
                if (stationCursor != null)
                    stationCursor.close();
            }

            // Routes whose line1 or line2 is null or contains the text null contribute no rows to
            // the result.
            for (Map.Entry<String, List<StationObject>> entry : stationModelMap.entrySet()) {
                if (entry.getValue().size() > 0) {
                    StationObject station1 = entry.getValue().get(0);

                    // station_id must be numeric text. A failure here is outside the per-row
                    // catch, so it ends the whole query with NumberFormatException.
                    Integer seq1 = Integer.valueOf((String) station1.getDynamicProperty("station_id"));
                    String routeId = (String) station1.getDynamicProperty("route_id");
                    Cursor routeCursor = null;
                    try {
                        routeCursor = db.rawQuery(
                                "select * from ROUTES where route_id=" + routeId, null);
                        // Only the first matching ROUTES row is used for names and directions.
                        if (routeCursor.moveToFirst()) {
                            String line1 = routeCursor.getString(routeCursor.getColumnIndex("line1"));
                            String line2 = routeCursor.getString(routeCursor.getColumnIndex("line2"));
                            if (line1 != null && line2!= null && !line1.contains("null") && !line2.contains("null")){
                                station1.setDynamicProperty("route_name", routeCursor.getString(routeCursor
                                    .getColumnIndex("route_name")));
                                if (entry.getValue().size() > 1) {
                                    StationObject station2 = entry.getValue().get(1);
                                    station2.setDynamicProperty("route_name", routeCursor.getString(routeCursor
                                            .getColumnIndex("route_name")));
                                    Integer seq2 = Integer.valueOf((String) station2.getDynamicProperty("station_id"));
                                    // The row with the lower station_id gets line1 and
                                    // directory_type "1", the other gets line2 and "0", and the
                                    // "1" row is added first. For example, with group order ids 30
                                    // then 5, the else branch gives 5 line1/"1" and 30 line2/"0",
                                    // listed 5 then 30.
                                    if (seq1 < seq2) {
                                        station1.setDynamicProperty("directory", line1);
                                        station1.setDynamicProperty("directory_type", "1");
                                        station2.setDynamicProperty("directory", line2);
                                        station2.setDynamicProperty("directory_type", "0");
                                        stationArrayList.add(station1);
                                        stationArrayList.add(station2);
                                    } else {
                                        station1.setDynamicProperty("directory", line2);
                                        station1.setDynamicProperty("directory_type", "0");
                                        station2.setDynamicProperty("directory", line1);
                                        station2.setDynamicProperty("directory_type", "1");
                                        stationArrayList.add(station2);
                                        stationArrayList.add(station1);
                                    }
                                } else {
                                    // A route with a single matching row gets line1 and
                                    // directory_type "2", which queryLineStations treats as both
                                    // directions.
                                    station1.setDynamicProperty("directory", line1);
                                    station1.setDynamicProperty("directory_type", "2");
                                    stationArrayList.add(station1);
                                }
                            }
                        }
                    } finally {
                        if (routeCursor != null)
                            routeCursor.close();
                    }
                }
            }
            // Orders the labelled rows by the number in their route_name.
            stationArrayList = AssetsDatabaseManager.sortByLineName(stationArrayList);
        }

        return new ReactiveArrayList<StationObject>(stationArrayList);
    }

    /**
     * Loads all STATIONS rows of one route and orders them by numeric station_id. It then keeps
     * only the rows of the requested direction: "1" for rows before the switch point, "0" for rows
     * after it, or "2" for all rows. Each kept row gets tmp_sort_num, its 1-based position in the
     * result.
     */
    public static ReactiveArrayList<StationObject> queryLineStations(String routeId, String directoryType) {
        ArrayList<StationObject> stationArrayList = new ArrayList<StationObject>();
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
        String sql = "select * from STATIONS where route_id=?;";
        Cursor stationCursor = null;
        try {
            // String.valueOf binds a null routeId as the text null instead of passing a null
            // argument.
            stationCursor = db.rawQuery(sql, new String[] { String.valueOf(routeId) });
            if (stationCursor.moveToFirst()) {
                do {
                    try {
                        StationObject station = new StationObject();
                        for (String columnName : stationCursor.getColumnNames()) {
                            String columnValue = stationCursor.getString(stationCursor
                                    .getColumnIndex(columnName));
                            station.setDynamicProperty(columnName, columnValue);

                        }
                        stationArrayList.add(station);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } while (stationCursor.moveToNext());
            }
        } finally {
            if (stationCursor != null)
                stationCursor.close();
        }

        stationArrayList = sortByStationSeq(stationArrayList);
        // Walk the stations in order and switch from the outbound ("1") to the return ("0") direction
        String currStationType = "1";
        // Remembers whether a station_type "0" row has been seen. For example, types 1,1,0,1,0,0
        // keep the first four rows in direction "1" and the last two in "0".
        String lastStationType = "1";
        ArrayList<StationObject> resultArrayList = new ArrayList<StationObject>();
        for (StationObject s : stationArrayList) {
            String st = (String) s.getDynamicProperty("station_type");
            // The switch happens on the second "0" row. The first one is still direction "1",
            // because it is only recorded in lastStationType further down.
            if (lastStationType.equals("0") && st.equals("0")) {
                currStationType = "0";
            }

            // Numbering counts only kept rows, so a direction "0" result also starts at 1.
            if (directoryType.equals(currStationType) || directoryType.equals("2")) {
                s.setDynamicProperty("tmp_sort_num", String.valueOf(resultArrayList.size() + 1));
                resultArrayList.add(s);
            }

            // The row carrying this marker value is still kept in direction "1", because the
            // switch happens after the filter; every later row is direction "0".
            if (currStationType.equals("1") && st.equals("返回站")){
                currStationType = "0";
                lastStationType = "0";
            } else if (lastStationType.equals("1") && st.equals("0")){
                lastStationType = "0";
            }
        }

        return new ReactiveArrayList<StationObject>(resultArrayList);
    }

    /**
     * For each route serving both names, keeps the boarding row with the largest station_id that
     * is not after some destination row on that route, giving one row per route. For example, from
     * ids 3 and 20 with destination ids 10 and 25 on one route, the pairs 3-10, 3-25 and 20-25
     * qualify, and 20 is kept. Both lookups go through queryStation, so only routes with valid
     * line1 and line2 appear.
     */
    public static ReactiveArrayList<StationObject> queryStationToStation(String fromName, String toName) {
        ArrayList<StationObject> stationArrayList = new ArrayList<StationObject>();
        ReactiveArrayList<StationObject> fromStationList = queryStation(fromName, null);
        ReactiveArrayList<StationObject> toStationList = queryStation(toName, null);
        Map<String, StationObject> map = new HashMap<String, StationObject>();
        for (StationObject fromStation : fromStationList) {
            for (StationObject toStation : toStationList) {
                String fromRouteId = (String) fromStation.getDynamicProperty("route_id");
                Integer fromStationId = Integer.valueOf((String) fromStation.getDynamicProperty("station_id"));
                String toRouteId = (String) toStation.getDynamicProperty("route_id");
                Integer toStationId = Integer.valueOf((String) toStation.getDynamicProperty("station_id"));
                // Equal station ids count as reachable, and route ids are compared as text.
                if (fromRouteId.equals(toRouteId) && toStationId >= fromStationId) {
                    if (!map.containsKey(fromRouteId)) {
                        map.put(fromRouteId, fromStation);
                    } else {
                        StationObject cacheStation = map.get(fromRouteId);
                        Integer cacheStationId = Integer.valueOf((String) cacheStation.getDynamicProperty("station_id"));
                        if (fromStationId > cacheStationId){
                            map.put(fromRouteId, fromStation);
                        }
                    }
                }
            }
        }

        // HashMap iteration order is arbitrary, so the sort below is what fixes the output order.
        for (Map.Entry<String, StationObject> entry : map.entrySet()) {
            stationArrayList.add(entry.getValue());
        }

        stationArrayList = sortByLineName(stationArrayList);
        return new ReactiveArrayList<StationObject>(stationArrayList);
    }

    /**
     * Returns one StationObject per distinct value of column field among STATIONS rows whose
     * station_name contains like; each object carries only that one property. If field is not a
     * STATIONS column, reading it fails on every row, each failure is logged, and the list comes
     * back empty.
     */
    public static ReactiveArrayList<StationObject> queryCompletionStation(String field,
            String like) {
        ReactiveArrayList<StationObject> stationArrayList = new ReactiveArrayList<StationObject>();
        if (field != null && !"".equals(field) && like != null && !"".equals(like)) {
            SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
            Cursor stationCursor = null;
            try {
                // The search text is bound as a parameter and wrapped in % wildcards, so it
                // matches anywhere in the name.
                stationCursor = db.rawQuery(
                        "select * from STATIONS where station_name LIKE ?;",
                        new String[] { "%%" + like + "%%" });
                if (stationCursor.moveToFirst()) {
                    List<String> stationNameList = new ArrayList<String>();
                    do {
                        try {
                            String stationName = stationCursor.getString(stationCursor
                                    .getColumnIndex(field));
                            // The List.contains check keeps the first occurrence in cursor order;
                            // continue in a do-while still runs moveToNext in the loop condition.
                            if (stationNameList.contains(stationName)) {
                                continue;
                            }

                            stationNameList.add(stationName);
                            StationObject station = new StationObject();
                            station.setDynamicProperty(field,
                                    stationCursor.getString(stationCursor.getColumnIndex(field)));
                            stationArrayList.add(station);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } while (stationCursor.moveToNext());
                }
            } finally {
                if (stationCursor != null)
                    stationCursor.close();
            }
        }

        return stationArrayList;
    }

    /**
     * Builds a space-separated string of the distinct route names serving the stop, in first-seen
     * order, for example "A B". It uses route_id when a name is null or contains the text null,
     * and returns null when nothing matches.
     */
    public static String queryBusByStationName(String stationName) {
        String result = null;
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
        ArrayList<String> busNameList = new ArrayList<String>();
        Cursor stationCursor = null;
        try {
            stationCursor = db.rawQuery(
                    "select * from STATIONS where station_name=?;",
                    new String[] { String.valueOf(stationName) });
            if (stationCursor.moveToFirst()) {
                do {
                    try {
                        String routeId = stationCursor.getString(stationCursor.getColumnIndex("route_id"));
                        Cursor routeCursor = null;
                        try {
                            routeCursor = db.rawQuery("select * from ROUTES where route_id='" + routeId + "';", null);
                            if (routeCursor.moveToFirst()) {
                                String routeName = routeCursor.getString(routeCursor.getColumnIndex("route_name"));
                                if (routeName == null || routeName.contains("null")){
                                    routeName = routeCursor.getString(routeCursor.getColumnIndex("route_id"));
                                }
                                if (busNameList.contains(routeName)) {
                                    // This continue sits inside the inner try, so its finally
                                    // still closes routeCursor before the next station row.
                                    continue;
                                }
                                busNameList.add(routeName);
                            }
                        } finally {
                            if (routeCursor != null){
                                routeCursor.close();
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } while (stationCursor.moveToNext());
            }
        } finally {
            if (stationCursor != null)
                stationCursor.close();
        }

        if (!busNameList.isEmpty()) {
            // Separators go only between names, so there is no trailing space.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < busNameList.size(); i++) {
                sb.append(busNameList.get(i));
                if (i < busNameList.size() - 1) {
                    sb.append(" ");
                }
            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * Returns one object per distinct field value among ROUTES rows whose route_name contains
     * like. Each object is shaped like a station row so it can be listed alongside station
     * results: directory_type "2", directory from the line column, route_id, and station_name set
     * to the text NULL.
     */
    public static ReactiveArrayList<StationObject> queryCompletionLine(String field,
            String like) {
        ReactiveArrayList<StationObject> lineArrayList = new ReactiveArrayList<StationObject>();
        if (field != null && !"".equals(field) && like != null && !"".equals(like)) {
            SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
            Cursor routeCursor = null;
            try {
                routeCursor = db.rawQuery(
                        "select * from ROUTES where route_name LIKE ?;",
                        new String[] { "%%" + like + "%%" });
                if (routeCursor.moveToFirst()) {
                    List<String> lineNameList = new ArrayList<String>();
                    do {
                        try {
                            String lineName = routeCursor.getString(routeCursor
                                    .getColumnIndex(field));
                            if (lineNameList.contains(lineName)) {
                                continue;
                            }

                            lineNameList.add(lineName);
                            StationObject station = new StationObject();
                            station.setDynamicProperty(field,
                                    routeCursor.getString(routeCursor.getColumnIndex(field)));
                            station.setDynamicProperty("directory_type", "2");
                            station.setDynamicProperty("directory",
                                    routeCursor.getString(routeCursor.getColumnIndex("line")));
                            station.setDynamicProperty("route_id",
                                    routeCursor.getString(routeCursor.getColumnIndex("route_id")));
                            station.setDynamicProperty("station_name", "NULL");
                            lineArrayList.add(station);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } while (routeCursor.moveToNext());
                }
            } finally {
                if (routeCursor != null)
                    routeCursor.close();
            }
        }

        return lineArrayList;
    }

    public static ReactiveArrayList<StationObject> queryHistories(String key) {
        ReactiveArrayList<StationObject> historiesList = new ReactiveArrayList<StationObject>();
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("misc.db");
        Cursor historiesCursor = null;
        try {
            historiesCursor = db.rawQuery("select * from KEYVALUE where key=?",
                    new String[] { String.valueOf(key) });
            if (historiesCursor.moveToFirst()) {
                try {
                    String histories = historiesCursor.getString(historiesCursor.getColumnIndex("value"));
                    if (histories != null && !"".equals(histories)) {
                        String[] chain = histories.split(";;;");
                        for (int i = 0; i < chain.length; i++) {
                            // An entry without "@@@" makes the [1] access throw; the catch logs it
                            // and keeps the entries already added.
                            String[] nameAndRoute = chain[i].split("@@@");
                            StationObject station = new StationObject();
                            station.setDynamicProperty("station_name", nameAndRoute[0]);
                            station.setDynamicProperty("route_page", nameAndRoute[1]);
                            historiesList.add(station);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            if (historiesCursor != null)
                historiesCursor.close();
        }

        return historiesList;

    }

    public static void updateHistories(String key, ReactiveArrayList<StationObject> histories) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < histories.size(); i++) {
            sb.append(histories.get(i).getDynamicProperty("station_name"));
            sb.append("@@@");
            sb.append(histories.get(i).getDynamicProperty("route_page"));
            if (i < histories.size() - 1) {
                sb.append(";;;");
            }
        }
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("misc.db");
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("key", key);
        contentValues.put("value", sb.toString());
        // replace runs INSERT OR REPLACE on KEYVALUE.
        db.replace("KEYVALUE", null, contentValues);
    }

    /**
     * Issues one delete per id, with no surrounding transaction.
     */
    public static void deleteStationsByRouteIds(ArrayList<String> routeIds) {
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
        for (String routeId : routeIds) {
            db.delete("STATIONS", "route_id=?", new String[] { String.valueOf(routeId) });
        }
    }

    /**
     * Inserts each object's properties as the columns of a new STATIONS row. Every value must be a
     * String or null, and every key a STATIONS column; otherwise the cast or insertOrThrow throws
     * and stops the loop. Rows inserted before that point remain, since no transaction is used.
     */
    public static void insertStations(DynamicList stations) throws Exception {
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
        DynamicObject station;
        ContentValues contentValues;
        for (Object o : stations) {
            station = (DynamicObject) o;
            contentValues = new ContentValues();
            for (HashMap.Entry<String, Object> entry : station.propertiesCopy().entrySet()) {
                contentValues.put(entry.getKey(), (String) entry.getValue());
            }
            db.insertOrThrow("STATIONS", null, contentValues);
        }
    }

    public static void deleteRouteByRouteIds(ArrayList<String> routeIds) {
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
        for (String routeId : routeIds) {
            db.delete("ROUTES", "route_id=?", new String[] { String.valueOf(routeId) });
        }
    }

    /**
     * Inserts each object as a ROUTES row, renaming or converting some properties: sort becomes
     * sort_num, segment becomes JSON text, index becomes route_index, and id is dropped. Any other
     * property is stored under its own name and must be a String. Failure stops the loop, leaving
     * earlier rows inserted.
     */
    public static void insertRoutes(DynamicList routes) throws Exception {
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("qingdaobus.db");
        DynamicObject route;
        ContentValues contentValues;
        for (Object o : routes) {
            route = (DynamicObject) o;
            contentValues = new ContentValues();
            for (HashMap.Entry<String, Object> entry : route.propertiesCopy().entrySet()) {
                if (entry.getKey().equals("sort")){
                    String value = (String)entry.getValue();
                    // Parses the part before the last dot and pads it to five digits, so text
                    // order of sort_num matches numeric order below 100000. For example, "12.0"
                    // becomes "00012". A value without a dot makes substring throw.
                    value = new DecimalFormat("00000").format(Integer.parseInt(value.substring(0, value.lastIndexOf("."))));
                    contentValues.put("sort_num", value);
                } else if (entry.getKey().equals("segment")){
                    ObjectMapper mapper = new ObjectMapper();
                    // Stores the text of mapper.toJson's result for the segment value.
                    contentValues.put(entry.getKey(), mapper.toJson(entry.getValue()).toString());
                } else if (entry.getKey().equals("index")){
                    contentValues.put("route_index", (String) entry.getValue());
                } else if (entry.getKey().equals("id")){
                    // the id property is not stored
                } else {
                    contentValues.put(entry.getKey(), (String) entry.getValue());
                }
            }
            db.insertOrThrow("ROUTES", null, contentValues);
        }
    }

    /**
     * Returns the stored value for key, or null when the key is absent.
     */
    public static String lookup(String key){
        String value = null;
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("misc.db");
        Cursor keyValueCursor = null;
        try {
            keyValueCursor = db.rawQuery("select * from KEYVALUE where key=?",
                    new String[] { String.valueOf(key) });
            if (keyValueCursor.moveToFirst()) {
                try {
                    value = keyValueCursor.getString(keyValueCursor.getColumnIndex("value"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            if (keyValueCursor != null)
                keyValueCursor.close();
        }
        return value;
    }

    /**
     * Upserts one key/value pair through replace, as updateHistories does.
     */
    public static void insert(String key, String value){
        SQLiteDatabase db = AssetsDatabaseManager.getInstance().getDatabase("misc.db");
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("key", key);
        contentValues.put("value", value);
        db.replace("KEYVALUE", null, contentValues);
    }

    /**
     * Sorts in place by route_name: names starting with a digit come first, ordered by that
     * leading number, then the rest in String.compareTo order. For example, "10", "B", "2A" sort
     * as "2A", "10", "B".
     */
    public static ArrayList<StationObject> sortByLineName(ArrayList<StationObject> list){
        Collections.sort(list, new Comparator<StationObject>() {
            @Override
            public int compare(StationObject lhs, StationObject rhs) {
                int diff = 1;
                try {
                    String name0 = (String) lhs.getDynamicProperty("route_name");
                    String name1 = (String) rhs.getDynamicProperty("route_name");

                    Integer line0 = null;
                    Integer line1 = null;

                    // Both patterns find the first run of digits, which for digit-leading names is
                    // the leading number.
                    Pattern pattern = Pattern.compile("[0-9]+");
                    Matcher matcher  = pattern.matcher(name0);
                    if (matcher.find()) {
                        line0 = Integer.valueOf(matcher.group(0));
                    }
                    pattern = Pattern.compile("\\d+");
                    matcher  = pattern.matcher(name1);
                    if (matcher.find()) {
                        line1 = Integer.valueOf(matcher.group(0));
                    }

                    if (name0.matches("^\\d.*") && !name1.matches("^\\d.*")) {
                        diff = -1;
                    } else if (!name0.matches("^\\d.*") && name1.matches("^\\d.*")) {
                        diff = 1;
                    } else if (name0.matches("^\\d.*") && name1.matches("^\\d.*")) {
                        if (line0 == null || line1 == null) {
                            diff = name0.compareTo(name1);
                        } else {
                            diff = line0 - line1;
                        }
                    } else {
                        diff = name0.compareTo(name1);
                    }
                } catch (Exception e) {
                    return diff;
                }

                return diff;
            }
        });
        return list;
    }

    /**
     * Sorts in place by station_id read as an integer, so "9" comes before "10", unlike text
     * order. If either id is missing or not numeric, the pair compares as equal.
     */
    public static ArrayList<StationObject> sortByStationSeq(ArrayList<StationObject> list){
        Collections.sort(list, new Comparator<StationObject>() {
            @Override
            public int compare(StationObject lhs, StationObject rhs) {
                int diff = 0;
                try {
                    String stationId0 = (String) lhs.getDynamicProperty("station_id");
                    String stationId1 = (String) rhs.getDynamicProperty("station_id");

                    Integer seq0 = Integer.valueOf(stationId0);
                    Integer seq1 = Integer.valueOf(stationId1);

                    diff = seq0 - seq1;
                } catch (Exception e) {
                    return diff;
                }

                return diff;
            }
        });
        return list;
    }
}
