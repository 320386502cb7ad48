/*
 * Stand-in for the app maker's licence check (check.example/check/checkUrl.php), which can't be
 * had here. It always refuses: every request gets {"status":"false"}. It listens on 127.0.0.1
 * port 80, where stubs/hosts, given to the JVM as jdk.net.hosts.file, points check.example.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceCheck {
    static HttpServer server;

    /**
     * Starts the check once for the whole run; a later call finds it running.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            // Already started by another class loader of this run: it answers the same.
            return;
        }
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"false\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }
}
