// Stand-in for the vision web service's object labels: names the dominant colours of the posted picture.
package com.obralix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * POST /labels with a picture (JPEG or PNG bytes) answers {"labels": [...]}: the names of the
 * colours that cover at least a tenth of the picture, the largest first. An unreadable picture
 * gets 400.
 */
public class LabelsHandler implements HttpHandler {

    private static final double MIN_SHARE = 0.1;
    /** At most this many pixels a side are looked at. */
    private static final int SAMPLES = 100;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.send(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(StubServer.readAll(exchange.getRequestBody())));
            if (image == null) {
                StubServer.send(exchange, 400, "{\"error\":\"not an image\"}");
                return;
            }
            StringBuilder body = new StringBuilder("{\"labels\":[");
            List<String> labels = labels(image);
            for (int i = 0; i < labels.size(); i++) {
                body.append(i > 0 ? "," : "").append('"').append(labels.get(i)).append('"');
            }
            StubServer.send(exchange, 200, body.append("]}").toString());
        } finally {
            exchange.close();
        }
    }

    private static List<String> labels(BufferedImage image) {
        int stepX = Math.max(1, image.getWidth() / SAMPLES);
        int stepY = Math.max(1, image.getHeight() / SAMPLES);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        for (int y = 0; y < image.getHeight(); y += stepY) {
            for (int x = 0; x < image.getWidth(); x += stepX) {
                counts.merge(colourName(image.getRGB(x, y)), 1, Integer::sum);
                total++;
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<String> labels = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : entries) {
            if (entry.getValue() >= total * MIN_SHARE) {
                labels.add(entry.getKey());
            }
        }
        return labels;
    }

    private static String colourName(int rgb) {
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);
        float hue = hsb[0] * 360;
        float saturation = hsb[1];
        float brightness = hsb[2];
        if (brightness < 0.2f) {
            return "black";
        }
        if (saturation < 0.15f) {
            return brightness > 0.85f ? "white" : "grey";
        }
        if (hue < 15 || hue >= 345) {
            return brightness < 0.5f ? "brown" : "red";
        }
        if (hue < 45) {
            return brightness < 0.6f ? "brown" : "orange";
        }
        if (hue < 70) {
            return "yellow";
        }
        if (hue < 165) {
            return "green";
        }
        if (hue < 260) {
            return "blue";
        }
        if (hue < 290) {
            return "purple";
        }
        return "pink";
    }
}
