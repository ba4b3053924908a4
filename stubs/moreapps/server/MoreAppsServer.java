/*
 * Stand-in for the app maker's more-apps and device-tag server, which cannot be had. It serves a
 * JSON file at GET /moreapps, as the app reads it: {"config":{...},"apps":[{"name","icon",
 * "packageName","link","details"}, ...]}; it takes the form posts of POST /tags (android_id, token,
 * package_name), keeps each one and prints it, and answers {"status":"ok"}. It listens on this
 * machine only.
 * Run: java moreapps.server.MoreAppsServer <port> <apps.json>   (port 0: any free port)
 */
package moreapps.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MoreAppsServer {

    private final HttpServer server;
    private final List<Map<String, String>> tagPosts = new CopyOnWriteArrayList<>();

    private MoreAppsServer(int port, File appsJson) throws IOException {
        final byte[] apps = Files.readAllBytes(appsJson.toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/moreapps", exchange -> answer(exchange, 200, apps));
        server.createContext("/tags", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, new byte[0]);
                return;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            tagPosts.add(fields);
            System.out.println("tag post: " + fields);
            answer(exchange, 200, "{\"status\":\"ok\"}".getBytes("UTF-8"));
        });
        server.start();
    }

    public static MoreAppsServer start(int port, File appsJson) throws IOException {
        return new MoreAppsServer(port, appsJson);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The tag posts received so far, each as its form fields. */
    public List<Map<String, String>> getTagPosts() {
        return tagPosts;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        MoreAppsServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("More-apps server on http://localhost:" + server.getPort() + "/ serving " + args[1]);
    }
}
