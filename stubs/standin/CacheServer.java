/*
 * Stand-in for the app's cache server. POST bodies are the cache protocol's encoding of a JSON
 * command (Base64 of its UTF-8 bytes, as QdBusApp.enBody makes it):
 *   get_config -> the data file's config, every value a string, in the same encoding (the app
 *                 reads it through QdBusApp.deBody);
 *   set_status {"station_name", "status": [...]} -> stores the status list of that page;
 *   get_status {"station_name"} -> 200 {"status": [...]} when a list is stored, else 404;
 *   get_nearby {"gps": "lat,lng"} -> {"results": [{"name": ...}]}, the stations within the radius,
 *                 nearest first.
 * The app reads the status and nearby replies through Decrypt.decryptCacheServerString, which
 * leaves them as they are, so those are plain JSON.
 */
package standin;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CacheServer implements HttpHandler {

    private final City city;
    private final String updateServerUrl;
    private final Map<String, JsonArray> status = new ConcurrentHashMap<>();

    CacheServer(City city, String updateServerUrl) {
        this.city = city;
        this.updateServerUrl = updateServerUrl;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServers.reply(exchange, 405, "{\"error\": \"POST only\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
        JsonObject request = Json.parse(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8)).asObject();
        String cmd = request.getString("cmd", "");
        String stationName = request.getString("station_name", null);
        if (cmd.equals("get_config")) {
            JsonObject config = new JsonObject();
            for (JsonObject.Member member : city.data.get("config").asObject()) {
                String value = member.getValue().isString() ? member.getValue().asString() : member.getValue().toString();
                config.add(member.getName(), value.replace("{updateServer}", updateServerUrl));
            }
            StandInServers.reply(exchange, 200, "text/plain; charset=UTF-8",
                    Base64.getEncoder().encode(config.toString().getBytes(StandardCharsets.UTF_8)));
        } else if (cmd.equals("set_status") && stationName != null && request.get("status") instanceof JsonArray) {
            status.put(stationName, request.get("status").asArray());
            StandInServers.reply(exchange, 200, "{\"result\": \"ok\"}");
        } else if (cmd.equals("get_status") && stationName != null) {
            if (status.containsKey(stationName)) {
                StandInServers.reply(exchange, 200, new JsonObject().add("status", status.get(stationName)).toString());
            } else {
                StandInServers.reply(exchange, 404, "{\"error\": \"no status\"}");
            }
        } else if (cmd.equals("get_nearby") && request.getString("gps", "").contains(",")) {
            String[] gps = request.getString("gps", "").split(",");
            final double[] here = { Double.parseDouble(gps[0].trim()), Double.parseDouble(gps[1].trim()) };
            List<JsonObject> near = new ArrayList<>();
            for (JsonValue station : city.data.get("stations").asArray()) {
                String name = station.asObject().getString("name", null);
                if (City.meters(here, city.coordinates(name)) <= city.data.getDouble("nearbyMeters", 800)) {
                    near.add(new JsonObject().add("name", name));
                }
            }
            near.sort(Comparator.comparingDouble(s -> City.meters(here, city.coordinates(s.getString("name", null)))));
            JsonArray results = new JsonArray();
            for (JsonObject station : near) {
                results.add(station);
            }
            StandInServers.reply(exchange, 200, new JsonObject().add("results", results).toString());
        } else {
            StandInServers.reply(exchange, 400, "{\"error\": \"unknown command\"}");
        }
    }
}
