// Stands in for the consent service's log server (not to be had here): a local HTTP receiver on
// the loopback address that keeps each log it is sent and answers with what it kept.
package com.inmobi.cmp.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LogReceiver implements AutoCloseable {
    private final HttpServer server;
    private final List<String> logs = new ArrayList<>();

    /** Starts listening on a free port of the loopback address. */
    public LogReceiver() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String log = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (logs) {
                logs.add(log);
            }
            byte[] answer = log.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
    }

    /** The address to hand to the library as its log endpoint. */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** Every log received so far, oldest first. */
    public List<String> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
