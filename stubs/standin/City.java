/*
 * Stand-in data for the bus company's servers: the made-up city (stations with coordinates, routes
 * with both directions, buses, data updates and the app config) read from one JSON file, by default
 * stubs/standin/city.json, or the file named by the system property standin.data.
 */
package standin;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class City {

    static final String DATA_PROPERTY = "standin.data";

    final JsonObject data;

    private City(JsonObject data) {
        this.data = data;
    }

    static City load() throws IOException {
        String path = System.getProperty(DATA_PROPERTY, "stubs/standin/city.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new City(Json.parse(reader).asObject());
        }
    }

    JsonObject route(String routeId) {
        for (JsonValue route : data.get("routes").asArray()) {
            if (route.asObject().getString("route_id", "").equals(routeId)) {
                return route.asObject();
            }
        }
        return null;
    }

    double[] coordinates(String stationName) {
        for (JsonValue station : data.get("stations").asArray()) {
            JsonObject s = station.asObject();
            if (s.getString("name", "").equals(stationName)) {
                return new double[] { s.getDouble("lat", 0), s.getDouble("lng", 0) };
            }
        }
        throw new IllegalStateException("no coordinates for " + stationName);
    }

    /**
     * The route's rows of the STATIONS table: both directions in one run of station_id, so the
     * outbound stations have the lower ids. The outbound end is the "返回站" the app turns at.
     */
    List<JsonObject> stationRows(JsonObject route) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray segments = route.get("segments").asArray();
        for (int s = 0; s < segments.size(); s++) {
            JsonObject segment = segments.get(s).asObject();
            JsonArray names = segment.get("stations").asArray();
            for (int n = 0; n < names.size(); n++) {
                String type = "中途站";
                if (s == 0 && n == 0) {
                    type = "主站上客站";
                } else if (s == 0 && n == names.size() - 1) {
                    type = "返回站";
                } else if (s == segments.size() - 1 && n == names.size() - 1) {
                    type = "主站下客站";
                }
                rows.add(new JsonObject()
                        .add("route_id", route.getString("route_id", null))
                        .add("route_name", route.getString("route_name", null))
                        .add("group_name", route.getString("group_name", null))
                        .add("segment_id", segment.getString("segment_id", null))
                        .add("station_id", String.valueOf(rows.size() + 1))
                        .add("station_name", names.get(n).asString())
                        .add("station_seq", String.valueOf(n + 1))
                        .add("station_type", type));
            }
        }
        return rows;
    }

    /** Great-circle distance in meters. */
    static double meters(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
