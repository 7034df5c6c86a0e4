/*
 * Stand-in for the bus company's data update server. GET <path>?t=&version= lists the data updates
 * newer than t as [{"path": zip url, "size": "bytes", "updatetime": N}]; GET <path>/N.zip serves
 * update N as a zip whose first entry is {"updatetime": N, "stations": [...], "routes": [...]},
 * the rows of the app's STATIONS and ROUTES tables for the update's routes, all values strings.
 */
package standin;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpdateServer implements HttpHandler {

    static final String PATH = "/update";

    private final City city;
    private final String url;

    UpdateServer(City city, String url) {
        this.city = city;
        this.url = url;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(PATH)) {
            Map<String, String> query = StandInServers.query(exchange);
            long t = Long.parseLong(query.getOrDefault("t", "0"));
            String version = query.get("version");
            JsonArray list = new JsonArray();
            for (JsonValue item : city.data.get("updates").asArray()) {
                JsonObject update = item.asObject();
                long time = update.getLong("updatetime", 0);
                if (time > t && (version == null || version.equals(update.getString("version", null)))) {
                    list.add(new JsonObject()
                            .add("path", url + "/" + time + ".zip")
                            .add("size", String.valueOf(zip(update).length))
                            .add("updatetime", time));
                }
            }
            StandInServers.reply(exchange, 200, list.toString());
            return;
        }
        if (path.startsWith(PATH + "/") && path.endsWith(".zip")) {
            String time = path.substring(PATH.length() + 1, path.length() - ".zip".length());
            for (JsonValue item : city.data.get("updates").asArray()) {
                if (String.valueOf(item.asObject().getLong("updatetime", 0)).equals(time)) {
                    StandInServers.reply(exchange, 200, "application/zip", zip(item.asObject()));
                    return;
                }
            }
        }
        StandInServers.reply(exchange, 404, "{\"error\": \"not found\"}");
    }

    private byte[] zip(JsonObject update) throws IOException {
        JsonArray stations = new JsonArray();
        JsonArray routes = new JsonArray();
        for (JsonValue routeId : update.get("routes").asArray()) {
            JsonObject route = city.route(routeId.asString());
            for (JsonObject row : city.stationRows(route)) {
                stations.add(row);
            }
            routes.add(routeRow(route));
        }
        JsonObject json = new JsonObject()
                .add("updatetime", update.getLong("updatetime", 0))
                .add("stations", stations)
                .add("routes", routes);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("update.json"));
            zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * The ROUTES row: the route's string fields from the data file (id, sort and index included,
     * which the app drops or renames), plus the fields worked out from its stations and buses.
     */
    private JsonObject routeRow(JsonObject route) {
        JsonObject row = new JsonObject();
        for (JsonObject.Member member : route) {
            if (member.getValue().isString()) {
                row.add(member.getName(), member.getValue());
            }
        }
        JsonArray segments = route.get("segments").asArray();
        JsonArray segment = new JsonArray();
        String[] lines = new String[segments.size()];
        for (int s = 0; s < segments.size(); s++) {
            JsonArray names = segments.get(s).asObject().get("stations").asArray();
            lines[s] = names.get(0).asString() + "-" + names.get(names.size() - 1).asString();
            segment.add(new JsonObject()
                    .add("segment_id", segments.get(s).asObject().getString("segment_id", null))
                    .add("line", lines[s])
                    .add("station_count", String.valueOf(names.size())));
        }
        JsonArray outbound = segments.get(0).asObject().get("stations").asArray();
        StringBuilder minor = new StringBuilder();
        double meters = 0;
        for (int n = 1; n < outbound.size(); n++) {
            meters += City.meters(city.coordinates(outbound.get(n - 1).asString()), city.coordinates(outbound.get(n).asString()));
            if (n < outbound.size() - 1) {
                minor.append(minor.length() > 0 ? "," : "").append(outbound.get(n).asString());
            }
        }
        int busCount = 0;
        for (JsonValue bus : city.data.get("buses").asArray()) {
            if (bus.asObject().getString("route_id", "").equals(route.getString("route_id", null))) {
                busCount++;
            }
        }
        return row.add("line", lines[0])
                .add("line1", lines[0])
                .add("line2", lines[lines.length - 1])
                .add("mainstop", lines[0].replace("-", ","))
                .add("minorstop", minor.toString())
                .add("len", String.format(Locale.ROOT, "%.1f", meters / 1000))
                .add("buscount", String.valueOf(busCount))
                .add("segment", segment);
    }
}
