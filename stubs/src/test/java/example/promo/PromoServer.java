package example.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the promo server (http://promo.example/...), which can't be had: a local HTTP
 * server on the loopback address that serves the data it is given (path -> bytes, or the files of
 * a directory, e.g. "/inzynierka/selfpromo/interstitiallockers.php") to any method, 404 for
 * anything else, and records every request ("METHOD uri" plus the body when there is one).
 *
 * The app's URLs stay as written: {@link #useAsProxy()} sets the JVM proxy properties
 * http.proxyHost=localhost and http.proxyPort=&lt;port&gt;, which HttpURLConnection and OkHttp
 * (through the default ProxySelector) honour, so every http:// request reaches this server;
 * {@link #close()} stops it and restores the properties.
 *
 * Endpoints the app calls (paths chosen for the app's Retrofit interfaces):
 * GET  /inzynierka/selfpromo/interstitiallockers.php  {"img": "url::url...", "url": "package::package..."}
 * GET  /inzynierka/dialogad.php?package=..&user_key=..  {"on": true, "title", "text", "url", "icon": url}
 * POST /inzynierka/invitation.php  form fields package, device_id, sender_id, referral_id
 * Everything is served as application/octet-stream (the JDK would turn image/* into image producers).
 */
public class PromoServer implements AutoCloseable {
    private final HttpServer server;
    private final int port;
    private final Map<String, byte[]> files;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private String oldHost;
    private String oldPort;
    private boolean proxying;

    private PromoServer(Map<String, byte[]> files) throws IOException {
        this.files = new HashMap<>(files);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    /** Serves the given data, path -> bytes. */
    public static PromoServer start(Map<String, byte[]> files) throws IOException {
        return new PromoServer(files);
    }

    /** A server that is down: requests through {@link #useAsProxy()} fail to connect. */
    public static PromoServer startUnreachable() throws IOException {
        PromoServer server = new PromoServer(new HashMap<String, byte[]>());
        server.server.stop(0);
        return server.useAsProxy();
    }

    /** Serves the files under the directory, each at "/" + its relative path. */
    public static PromoServer start(File directory) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        addFiles(directory, "", files);
        return new PromoServer(files);
    }

    private static void addFiles(File dir, String prefix, Map<String, byte[]> files) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, prefix + "/" + child.getName(), files);
            } else {
                files.put(prefix + "/" + child.getName(), Files.readAllBytes(child.toPath()));
            }
        }
    }

    public int getPort() {
        return port;
    }

    /** Points the JVM's HTTP proxy at this server (see the class comment). */
    public PromoServer useAsProxy() {
        if (!proxying) {
            oldHost = System.getProperty("http.proxyHost");
            oldPort = System.getProperty("http.proxyPort");
            proxying = true;
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    /** The requests received so far: "METHOD uri", then " " and the body when there is one. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        if (proxying) {
            restore("http.proxyHost", oldHost);
            restore("http.proxyPort", oldPort);
            proxying = false;
        }
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String uri = exchange.getRequestURI().toString();
        requests.add(exchange.getRequestMethod() + " " + uri
                + (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
        byte[] data = files.get(exchange.getRequestURI().getPath());
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
