// Stand-in for the app's API server (https://api.example), which cannot be had here. It listens on
// 127.0.0.1 at a free port and answers POST /getCloudConfig with stubs/apiserver/config.json and
// POST /getServer (form field pkn required) with stubs/apiserver/servers.json, both read from the
// working directory (the project root). Point the app at baseUrl() through its "api_base_url" setting.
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
