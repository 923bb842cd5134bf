// Stand-in for the app's API server (https://api.example) and for the store's details page
// (https://play.google.com), which cannot be had here. It listens on 127.0.0.1 at a free port and
// answers POST /getCloudConfig with stubs/apiserver/config.json, POST /getServer (form field pkn
// required) with stubs/apiserver/servers.json, and GET /store/apps/details?id=<package> with a page
// giving the published version read from stubs/apiserver/version.txt, all read from the working
// directory (the project root). It prints one line per request: method, path and status. Point the
// app at baseUrl() through its "api_base_url" and "store_base_url" settings.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ApiServer {

    private final HttpServer server;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    public static ApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getCloudConfig", exchange -> answer(exchange, "stubs/apiserver/config.json", null));
        server.createContext("/getServer", exchange -> answer(exchange, "stubs/apiserver/servers.json", "pkn"));
        server.createContext("/store/apps/details", ApiServer::answerDetails);
        server.start();
        return new ApiServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Sends the file as JSON, or 405 for a method other than POST, or 400 when the form lacks the
     * required field.
     */
    private static void answer(HttpExchange exchange, String file, String requiredField) throws IOException {
        int status = 200;
        byte[] body = new byte[0];
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (requiredField != null && !hasField(form, requiredField)) {
            status = 400;
        } else {
            body = Files.readAllBytes(Paths.get(file));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        send(exchange, status, body);
    }

    /**
     * Sends the details page of the package named by the query's id, with its version beside the
     * text "Current Version", or 405 for a method other than GET, or 400 when the query has no id.
     */
    private static void answerDetails(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body = new byte[0];
        String query = exchange.getRequestURI().getRawQuery();
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (query == null || !hasField(query, "id")) {
            status = 400;
        } else {
            String version = new String(Files.readAllBytes(Paths.get("stubs/apiserver/version.txt")), StandardCharsets.UTF_8).trim();
            body = ("<html><body><div><span>Current Version</span><span>" + version + "</span></div></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        send(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println("ApiServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean hasField(String form, String name) {
        for (String pair : form.split("&")) {
            if (URLDecoder.decode(pair.split("=", 2)[0], StandardCharsets.UTF_8).equals(name)) {
                return true;
            }
        }
        return false;
    }
}
