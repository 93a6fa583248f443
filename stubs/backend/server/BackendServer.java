// Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback. It
// answers GET .../index?token=..&package=.. from what its data folder holds (frames/, slider/,
// logos/, stickers/<tab>/ and settings.properties), with every URL built from its own address
// (a related app's "url" is the package name its logo file names), and serves those files. Primary and secondary are two instances on two ports.
// Start: java stubs/backend/server/BackendServer.java PORT [DATA_DIR]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class BackendServer {
    private final HttpServer http;
    private final Path data;
    private final Properties settings = new Properties();
    private final String base;

    private BackendServer(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        try (InputStream in = Files.newInputStream(this.data.resolve("settings.properties"))) {
            settings.load(in);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port, Path data) throws IOException {
        return new BackendServer(port, data);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/backend/data"));
        System.out.println("Backend stand-in on " + server.base);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/index")) {
                String query = exchange.getRequestURI().getRawQuery();
                boolean known = query != null && List.of(query.split("&")).contains("package=" + settings.getProperty("package"));
                send(exchange, 200, "application/json", (known ? index() : "{\"error\": true}").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/appapi/uploads/frames/")) {
                file(exchange, "frames/" + path.substring("/appapi/uploads/frames/".length()));
            } else if (path.startsWith("/files/thumbs/300x300/")) {
                file(exchange, "frames/" + path.substring("/files/thumbs/300x300/".length()));
            } else if (path.startsWith("/files/")) {
                file(exchange, path.substring("/files/".length()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** A file of the data folder, or 404 when it is missing or outside that folder. */
    private void file(HttpExchange exchange, String relative) throws IOException {
        Path file = data.resolve(relative).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, relative.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String index() throws IOException {
        StringBuilder json = new StringBuilder("{\"error\": false, \"data\": {\"url\": {");
        json.append("\"slider_img_path\": ").append(quote(base + "files/slider/"))
                .append(", \"related_app_path\": ").append(quote(base + "files/logos/"))
                .append(", \"sticker\": ").append(quote(base + "files/stickers/"))
                .append(", \"frame_name_path\": ").append(quote(base + "appapi/uploads/frames/"))
                .append(", \"frame_resize_path\": ").append(quote(base + "files/thumbs/"))
                .append(", \"frame2_path\": ").append(quote(base + "files/frames/")).append("}");

        json.append(", \"Slider\": [").append(list("slider").stream()
                .map(name -> "{\"slider\": " + quote(name) + "}").collect(Collectors.joining(", "))).append("]");

        json.append(", \"RelatedApp\": [").append(list("logos").stream().map(logo -> {
            String name = logo.substring(0, logo.lastIndexOf('.'));
            return "{\"name\": " + quote(name.replace('_', ' ')) + ", \"logo\": " + quote(logo)
                    + ", \"url\": " + quote("com.example." + name.replace("_", "").toLowerCase()) + "}";
        }).collect(Collectors.joining(", "))).append("]");

        List<String> appSettings = new ArrayList<>();
        for (String key : new TreeSet<>(settings.stringPropertyNames())) {
            if (!key.equals("package") && !key.equals("version")) {
                String value = settings.getProperty(key);
                appSettings.add(quote(key) + ": " + (value.matches("-?\\d+") ? value : quote(value)));
            }
        }
        appSettings.add("\"app_more_link\": " + quote(base + "apps/"));
        json.append(", \"AppSettings\": {").append(String.join(", ", appSettings)).append("}");
        json.append(", \"Applications\": {\"version\": ").append(quote(settings.getProperty("version"))).append("}");

        List<String> frames = list("frames");
        List<String> frameObjects = new ArrayList<>();
        for (int i = 0; i < frames.size(); i++) {
            frameObjects.add("{\"id\": " + (i + 1) + ", \"frame_name\": " + quote(frames.get(i)) + ", \"frame2\": "
                    + quote(frames.get(i)) + ", \"frame3\": \"\", \"frame4\": \"\"}");
        }
        json.append(", \"Frames\": [").append(String.join(", ", frameObjects)).append("]");

        List<String> tabs = new ArrayList<>();
        for (String tab : list("stickers")) {
            tabs.add(quote(tab) + ": [" + list("stickers/" + tab).stream()
                    .map(name -> "{\"sticker\": " + quote(tab + "/" + name) + "}").collect(Collectors.joining(", ")) + "]");
        }
        json.append(", \"Stickers\": {").append(String.join(", ", tabs)).append("}}}");
        return json.toString();
    }

    /** The names in a folder of the data folder, sorted; none when it is missing. */
    private List<String> list(String folder) throws IOException {
        Path dir = data.resolve(folder);
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
