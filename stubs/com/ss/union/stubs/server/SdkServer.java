// Replacement for the SDK's own HTTP server (not to be had), on loopback. It answers the SDK's
// requests by the rules its client code expects, in the envelope
// {"status": 0 on success, "message": text, "data": {...}}. Point the SDK at it with
// ApiHost.setBaseUrl(server.getBaseUrl()) before the first request.
// Endpoints: /sdk/option serves the option JSON it was given (the SDK's defaults when none).
package com.ss.union.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SdkServer {
    private final HttpServer server;
    private volatile String option = "{\"status\":0,\"message\":\"success\",\"data\":{}}";

    /** Starts on loopback; port 0 takes a free one. */
    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/option", exchange -> send(exchange, 200, option));
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The whole option reply the SDK gets at init, envelope included. */
    public void setOption(String optionJson) {
        option = optionJson;
    }

    public void stop() {
        server.stop(0);
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
