package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the force-update config server: serves the config file it is given (read anew on
 * every request) as JSON on 127.0.0.1, with the area header X-Z-Chihaya when an area value is set.
 * The app reaches it through the system property forceupdate.url (see {@link #url()}).
 * Run alone: java stubs.ForceUpdateConfigServer <config.json> [port] [area header value]
 */
public class ForceUpdateConfigServer implements AutoCloseable {
    public static final String PATH = "/prod/android/config.json";

    private final HttpServer server;
    private volatile Path config;
    private volatile String areaHeader;

    public ForceUpdateConfigServer(Path config, int port) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body;
            int status = 200;
            try {
                body = Files.readAllBytes(this.config);
            } catch (IOException e) {
                body = new byte[0];
                status = 404;
            }
            if (areaHeader != null) {
                exchange.getResponseHeaders().add("X-Z-Chihaya", areaHeader);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves another file from now on. */
    public void setConfig(Path config) {
        this.config = config;
    }

    /** The value of the area header (for example "r=1"), or null for none. */
    public void setAreaHeader(String value) {
        this.areaHeader = value;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Points the app's force-update URL at this server. */
    public ForceUpdateConfigServer install() {
        System.setProperty("forceupdate.url", url());
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ForceUpdateConfigServer server = new ForceUpdateConfigServer(Paths.get(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        if (args.length > 2) {
            server.setAreaHeader(args[2]);
        }
        System.out.println(server.url());
        System.out.flush();
    }
}
