/*
 * Runs a loopback HTTP server on a free port. It records each request's headers, body and path in
 * public fields and answers every request with the same JSON success reply. Tests point a client
 * at url(), make the call, then read the fields. Each request overwrites them, and close() stops
 * the server.
 */
package com.dorterio.bnonline;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Test helper: a loopback HTTP server that keeps the last request's headers and body, answering success. */
public final class Capture implements AutoCloseable {
    private final HttpServer mServer;
    /**
     * Header entries from earlier requests stay unless a later request sends the same name.
     */
    public final Map<String, String> headers = new ConcurrentHashMap<>();
    public volatile String body;
    public volatile String path;

    public Capture() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // Names are lowercased and only each header's first value is kept, so tests look up
            // lowercase names whatever case the client sent.
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString(StandardCharsets.UTF_8.name());
            }
            // Holds the path with any query string.
            path = exchange.getRequestURI().toString();
            byte[] answer = "{\"success\":true,\"resultCode\":\"0\",\"resultMsg\":\"ok\",\"data\":true}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact length is declared before the body is written, so the reply carries a
            // fixed Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
