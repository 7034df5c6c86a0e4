/*
 * Starts a real loopback HTTP server on three paths and runs StartHttpRequestCommand against each
 * path. Each run records which callback fired and the "message" property of the binding context it
 * received. A 200 answer with a JSON body must reach onSuccess with the parsed message. A 404
 * answer with a JSON body must reach onFailure, and that context still carries the message. A 200
 * answer whose body is not JSON must also reach onFailure, with no message. request blocks by
 * pumping the main looper until a callback has written its result.
 */
package calrotor.shared.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import calrotor.droid.AvantDroid;
import calrotor.droid.R;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartHttpRequestCommandTest {

    @Test
    public void onlyA2xxJsonAnswerIsASuccess() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body echoes the request path as JSON, except on /text, so a parse failure can be
            // told apart from an HTTP error status.
            byte[] body = (path.equals("/text") ? "not json" : "{\"message\": \"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AvantDroid.init(RuntimeEnvironment.getApplication(), R.class);
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("success /ok", request(url + "/ok"));
            assertEquals("failure /missing", request(url + "/missing"));
            assertEquals("failure null", request(url + "/text"));
        } finally {
            // Stopping in finally shuts the server down even when an assertion fails; the argument
            // 0 means no grace period.
            server.stop(0);
        }
    }

    /** Sends a GET and keeps the UI thread running until one of the command's callbacks has run. */
    private static String request(String url) throws Exception {
        // A one-element array lets the anonymous callbacks store a result, since captured locals
        // must be effectively final.
        final String[] result = new String[1];
        StartHttpRequestCommand command = new StartHttpRequestCommand() {
            @Override
            public void onSuccess(Object successBindingContext) {
                result[0] = "success " + DynamicUtil.getProperty(successBindingContext, "message");
            }

            @Override
            public void onFailure(Object failureBindingContext) {
                result[0] = "failure " + DynamicUtil.getProperty(failureBindingContext, "message");
            }
        };
        command.setMethod("GET");
        command.setUrl(url);
        command.invoke(null, null);
        // Polls for at most ten seconds; on timeout result[0] is still null, so the assertion
        // fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Yielding gives other threads a chance to run between polls.
            Thread.yield();
        }
        return result[0];
    }
}
