/*
 * Stand-in for the HD wallpaper server (the real one can't be had): a JDK-only HTTP server on
 * 127.0.0.1 that lists the images of one folder at /wallpapers.json as the JSON array the app
 * reads, [{"img_url": "http://127.0.0.1:PORT/images/NAME"}, ...], and serves those images.
 * Run by itself: java stubs/hdserver/HdWallpaperServer.java FOLDER [PORT]
 */
package hdserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Lists the images of one folder at /wallpapers.json and serves them under /images/.
 */
public class HdWallpaperServer {

    private final HttpServer server;
    private final File folder;

    public HdWallpaperServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The address of the list, the value AppConfig.hdWallpaperUrl takes.
     */
    public String listUrl() {
        return "http://127.0.0.1:" + getPort() + "/wallpapers.json";
    }

    public void stop() {
        server.stop(0);
    }

    private File[] images() {
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|webp)"));
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = null;
        if (path.equals("/wallpapers.json")) {
            StringBuilder json = new StringBuilder("[");
            for (File image : images()) {
                if (json.length() > 1) {
                    json.append(",");
                }
                json.append("{\"img_url\":\"http://127.0.0.1:").append(getPort()).append("/images/")
                        .append(URLEncoder.encode(image.getName(), "UTF-8").replace("+", "%20"))
                        .append("\"}");
            }
            body = json.append("]").toString().getBytes("UTF-8");
            type = "application/json";
        } else if (path.startsWith("/images/")) {
            File image = new File(folder, path.substring("/images/".length()));
            if (Arrays.asList(images()).contains(image)) {
                body = Files.readAllBytes(image.toPath());
                type = Files.probeContentType(image.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type == null ? "image/*" : type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        HdWallpaperServer server = new HdWallpaperServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("HD wallpaper list at " + server.listUrl());
    }
}
