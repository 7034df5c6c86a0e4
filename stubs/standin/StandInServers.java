/*
 * Starts the stand-ins for the three servers the app talks to (the bus company's data update and
 * real-time servers, and the app's cache server), on 127.0.0.1 only, all reading one data file
 * (see City). Run: java -cp <classes>:<minimal-json> standin.StandInServers 8081 8082 8083
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StandInServers {

    private final HttpServer[] servers;

    private final String dataUpdateUrl;
    private final String realTimeUrl;
    private final String cacheServerUrl;

    private StandInServers(HttpServer update, HttpServer realTime, HttpServer cache) {
        servers = new HttpServer[] { update, realTime, cache };
        dataUpdateUrl = base(update) + UpdateServer.PATH;
        realTimeUrl = base(realTime) + "/realtime";
        cacheServerUrl = base(cache) + "/cache";
    }

    /**
     * Starts the three servers; a port of 0 takes a free one. The data file is read once, here.
     */
    public static StandInServers start(int updatePort, int realTimePort, int cachePort) throws IOException {
        City city = City.load();
        StandInServers s = new StandInServers(bind(updatePort), bind(realTimePort), bind(cachePort));
        s.servers[0].createContext(UpdateServer.PATH, new UpdateServer(city, s.dataUpdateUrl));
        s.servers[1].createContext("/realtime", new RealTimeServer(city));
        s.servers[2].createContext("/cache", new CacheServer(city, base(s.servers[0])));
        for (HttpServer server : s.servers) {
            server.start();
        }
        return s;
    }

    /** The value for the system property qdbus.dataUpdateUrl. */
    public String getDataUpdateUrl() {
        return dataUpdateUrl;
    }

    /** The value for the system property qdbus.realTimeUrl. */
    public String getRealTimeUrl() {
        return realTimeUrl;
    }

    /** The value for the system property qdbus.cacheServerUrl. */
    public String getCacheServerUrl() {
        return cacheServerUrl;
    }

    /** Points the app at these servers. */
    public void setSystemProperties() {
        System.setProperty("qdbus.dataUpdateUrl", dataUpdateUrl);
        System.setProperty("qdbus.realTimeUrl", realTimeUrl);
        System.setProperty("qdbus.cacheServerUrl", cacheServerUrl);
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: standin.StandInServers <updatePort> <realTimePort> <cachePort>");
            System.exit(2);
        }
        StandInServers s = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        System.out.println("-Dqdbus.dataUpdateUrl=" + s.dataUpdateUrl);
        System.out.println("-Dqdbus.realTimeUrl=" + s.realTimeUrl);
        System.out.println("-Dqdbus.cacheServerUrl=" + s.cacheServerUrl);
    }

    private static HttpServer bind(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    private static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int code, String json) throws IOException {
        reply(exchange, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
