/*
 * Stand-in for the app's remote server, which can't be had here: it serves the M3U list and the
 * remote tracks (the files of the test resources' server/ folder) and the live stream's status
 * page, /7.html, on this machine, at the port of the app's settings (res/values/settings.xml).
 * The start command and the tests run it.
 */
package com.belsanex.SurahAsSajda;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

final class StreamServer {
    /** The line /7.html answers with; null answers 404. */
    volatile String status = "3,1,12,100,5,128,Surah As-Sajda, verse 15";
    private final HttpServer server;

    StreamServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/7.html")) {
            String line = status;
            body = line != null ? ("<html><body>" + line + "</body></html>").getBytes("UTF-8") : null;
            type = "text/html";
        } else {
            InputStream in = StreamServer.class.getResourceAsStream("/server" + path);
            if (in != null) {
                body = in.readAllBytes();
                in.close();
                type = path.endsWith(".m3u") ? "audio/x-mpegurl" : "audio/x-wav";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
