/*
 * Stand-in for the maker's update server (www.update-server.example), which can't be had here.
 * It answers /plugin/GetVersion.aspx?id=ID and /plugin/GetPopInfo.aspx?id=ID with the JSON held in
 * DIR/GetVersion-ID.json and DIR/GetPopInfo-ID.json (an empty answer for an unknown id), and serves
 * any other file of DIR (an APK, a page) by its path. The app reaches it as an HTTP proxy:
 *   java stubs/update-server/updateserver/UpdateServer.java PORT DIR
 * then start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;
    private final File dir;

    public UpdateServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body = new byte[0];
        int status = 200;
        if (path.equals("/plugin/GetVersion.aspx") || path.equals("/plugin/GetPopInfo.aspx")) {
            File json = new File(dir, path.substring(8, path.length() - 5) + "-" + param(uri, "id") + ".json");
            if (json.isFile()) body = Files.readAllBytes(json.toPath());
        } else {
            File file = new File(dir, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(URI uri, String name) {
        for (String pair : String.valueOf(uri.getQuery()).split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("update server on 127.0.0.1:" + server.port() + ", serving " + args[1]);
    }
}
