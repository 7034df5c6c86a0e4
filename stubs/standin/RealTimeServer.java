/*
 * Stand-in for the bus company's real-time bus position server. GET ?routeId=&stationId=&segmentId=
 * answers, for that station of that route direction, the nearest bus before it:
 * {"station_count_remain": n, "current_station_name": "...", "time_to_there": "m分钟"}, or
 * {"error": "..."} when none is coming; in the protocol's encoding, Base64 of 3DES/CBC with the key
 * made from the SHA-1 of the shared key (the data file's cipher).
 */
package standin;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class RealTimeServer implements HttpHandler {

    private final City city;

    RealTimeServer(City city) {
        this.city = city;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServers.query(exchange);
        JsonObject reply = arrival(query.get("routeId"), query.get("stationId"), query.get("segmentId"));
        try {
            StandInServers.reply(exchange, 200, "text/plain; charset=UTF-8", encrypt(reply.toString()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private JsonObject arrival(String routeId, String stationId, String segmentId) {
        JsonObject route = city.route(routeId);
        if (route == null) {
            return new JsonObject().add("error", "没有这条线路");
        }
        List<JsonObject> rows = city.stationRows(route);
        JsonObject target = null;
        for (JsonObject row : rows) {
            if (row.getString("station_id", "").equals(stationId)) {
                target = row;
            }
        }
        if (target == null || (segmentId != null && !segmentId.equals(target.getString("segment_id", null)))) {
            return new JsonObject().add("error", "没有这个站点");
        }
        List<String> direction = new ArrayList<>();
        for (JsonObject row : rows) {
            if (row.getString("segment_id", "").equals(target.getString("segment_id", null))) {
                direction.add(row.getString("station_name", null));
            }
        }
        int at = Integer.parseInt(target.getString("station_seq", null)) - 1;
        int nearest = -1;
        for (JsonValue item : city.data.get("buses").asArray()) {
            JsonObject bus = item.asObject();
            if (bus.getString("route_id", "").equals(routeId)
                    && bus.getString("segment_id", "").equals(target.getString("segment_id", null))) {
                int position = direction.indexOf(bus.getString("at", null));
                if (position < at && position > nearest) {
                    nearest = position;
                }
            }
        }
        if (nearest < 0) {
            return new JsonObject().add("error", "暂无来车");
        }
        double meters = 0;
        for (int n = nearest + 1; n <= at; n++) {
            meters += City.meters(city.coordinates(direction.get(n - 1)), city.coordinates(direction.get(n)));
        }
        long minutes = (long) Math.ceil(meters / city.data.getDouble("busMetersPerMinute", 300));
        return new JsonObject()
                .add("station_count_remain", at - nearest)
                .add("current_station_name", direction.get(nearest))
                .add("time_to_there", minutes + "分钟");
    }

    private byte[] encrypt(String json) throws GeneralSecurityException {
        JsonObject cipherData = city.data.get("cipher").asObject();
        byte[] digest = MessageDigest.getInstance("SHA-1")
                .digest(cipherData.getString("key", "").getBytes(StandardCharsets.UTF_8));
        byte[] key = Arrays.copyOf(digest, 24);
        System.arraycopy(key, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"),
                new IvParameterSpec(cipherData.getString("iv", "").getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encode(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }
}
