package com.obralix.translate.data.task.recognize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of the vision web service: it sends a picture and gets back the names (labels)
 * of what the picture shows, in English.
 */
public class DetectObjectsTask {

    /** The language of the labels the service gives. */
    public static final String LABELS_LANGUAGE = "en-US";

    private static final int TIMEOUT = 20000;

    private final String serverUrl;

    public DetectObjectsTask(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Sends the JPEG picture to {serverUrl}/labels; the answer is {"labels": ["...", ...]}.
     * Blocks, so it runs off the main thread.
     */
    public List<String> detect(byte[] jpeg) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/labels").openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jpeg);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Vision service answered " + connection.getResponseCode());
            }
            JSONArray labels = new JSONObject(read(connection.getInputStream())).getJSONArray("labels");
            List<String> result = new ArrayList<>();
            for (int i = 0; i < labels.length(); i++) {
                result.add(labels.getString(i));
            }
            return result;
        } catch (JSONException e) {
            throw new IOException("Unreadable answer of the vision service", e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
