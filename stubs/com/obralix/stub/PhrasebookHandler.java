// Stand-in for the phrasebook download service: serves the phrasebook file stubs/com/obralix/stub/phrasebook.json.
package com.obralix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * GET /phrasebook answers the phrasebook file as JSON: {"languages": [{"code", "name"}], "topics":
 * [{"id", "icon", "title": {code: text}, "phrases": [{code: text}]}]}. Other methods get 405. The
 * file is read on each request, relative to the project directory.
 */
public class PhrasebookHandler implements HttpHandler {

    private static final Path FILE = Paths.get("stubs", "com", "obralix", "stub", "phrasebook.json");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body = Files.readAllBytes(FILE);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
