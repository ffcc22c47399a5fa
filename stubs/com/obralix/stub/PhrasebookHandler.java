// Stand-in for the phrasebook download service: serves the phrasebook file stubs/com/obralix/stub/phrasebook.json.
package com.obralix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
            StubServer.send(exchange, 200, new String(Files.readAllBytes(FILE), StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }
}
