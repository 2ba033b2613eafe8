/*
 * Stand-in for the maker's update server (www.update-server.example), which can't be had here.
 * It answers /plugin/GetVersion.aspx?id=ID and /plugin/GetPopInfo.aspx?id=ID with the JSON held in
 * DIR/GetVersion-ID.json and DIR/GetPopInfo-ID.json (an empty answer for an unknown id), and serves
 * any other file of DIR (an APK, a page) by its path, over HTTPS with a certificate for that host made
 * at its start. The app reaches it as an HTTPS proxy, which tunnels CONNECT to it:
 *   java stubs/update-server/updateserver/UpdateServer.java PORT DIR
 * then start the app with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT and the printed trust store.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class UpdateServer {
    private static final String HOST = "www.update-server.example";
    private static final char[] PASSWORD = "update-server".toCharArray();
    private static File keyStore;
    private static SSLContext sslContext;
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final File dir;

    public UpdateServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    /** Its certificate, made once a run; a client trusts the server through this context. */
    public static synchronized SSLContext sslContext() throws IOException {
        if (sslContext != null) return sslContext;
        try {
            keyStore = File.createTempFile("update-server", ".p12");
            keyStore.delete();
            keyStore.deleteOnExit();
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process make = new ProcessBuilder(keytool, "-genkeypair", "-alias", HOST, "-keyalg", "EC",
                    "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST, "-validity", "2", "-keystore",
                    keyStore.getPath(), "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
            make.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (make.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance(keyStore, PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            return sslContext;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    // Each CONNECT to the proxy port is answered and then tunnelled to the HTTPS server.
    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            }
        } catch (IOException closed) {
        }
    }

    private void tunnel(Socket client) {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) return;
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    target.getInputStream().transferTo(client.getOutputStream());
                    client.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            in.transferTo(target.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "update-server");
        thread.setDaemon(true);
        thread.start();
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
        System.out.println("update server on 127.0.0.1:" + server.port() + ", serving " + args[1]
                + "; trust store " + keyStore + ", password " + new String(PASSWORD));
    }
}
