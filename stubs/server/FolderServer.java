package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stand-in for the channel's privacy-config server and the game's resource server: serves the
 * files of one folder over HTTP on this machine (assets/address.txt points the app at it).
 */
public class FolderServer {

    private static HttpServer server;

    public static synchronized void start(int port, final File root) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("utf-8");
                String type = URLConnection.guessContentTypeFromName(file.getName());
                exchange.getResponseHeaders().set("Content-Type", type == null ? "text/plain; charset=utf-8" : type);
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
