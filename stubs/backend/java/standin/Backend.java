/*
 * Stand-in for the SDK's backend and file CDN, for runs and tests on this machine. A loopback
 * HTTP server: the licence action "init" is always refused ({"code":"1402","desc":"设备未授权"}),
 * a plain GET serves the files of a data folder, anything else answers 404. Its data folder,
 * stubs/backend/data, holds lannezo_mistake_books-lh.info in place of the CDN's mistake-books list.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    private static final byte[] INIT_REFUSED =
            "{\"code\":\"1402\",\"desc\":\"设备未授权\"}".getBytes(StandardCharsets.UTF_8);

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> requests = new ArrayList<>();

    private Backend(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static Backend start(File dataDir) {
        try {
            return new Backend(dataDir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        }
        exchange.getRequestBody().readAllBytes();
        try {
            if (path.endsWith("/lannezo/open") && query != null
                    && Arrays.asList(query.split("&")).contains("action=init")) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, INIT_REFUSED);
                return;
            }
            File file = new File(dataDir, path).getCanonicalFile();
            if ("GET".equals(exchange.getRequestMethod()) && file.isFile()
                    && file.getPath().startsWith(dataDir.getPath() + File.separator)) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
                return;
            }
            send(exchange, 404, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
