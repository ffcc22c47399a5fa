// Stand-in for the app's web services (translation, object labels, phrasebook download): one small
// HTTP server on 127.0.0.1 that computes its answers from the requests.
package com.obralix.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {

    private StubServer() {
    }

    /**
     * Starts the server on the given port (0 picks a free one); the caller stops it.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate", new TranslateHandler());
        server.createContext("/phrasebook", new PhrasebookHandler());
        server.createContext("/labels", new LabelsHandler());
        server.start();
        return server;
    }
}
