package com.obralix.translate.data.task.recognize;

import com.obralix.translate.data.task.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of the vision web service: it sends a picture and gets back the names (labels)
 * of what the picture shows, in English.
 */
public class DetectObjectsTask {

    /** The language of the labels the service gives. */
    public static final String LABELS_LANGUAGE = "en-US";

    private final String serverUrl;

    public DetectObjectsTask(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Sends the JPEG picture to {serverUrl}/labels; the answer is {"labels": ["...", ...]}.
     * Blocks, so it runs off the main thread.
     */
    public List<String> detect(byte[] jpeg) throws IOException {
        try {
            JSONArray labels = new JSONObject(WebService.request(serverUrl + "/labels", "image/jpeg", jpeg))
                    .getJSONArray("labels");
            List<String> result = new ArrayList<>();
            for (int i = 0; i < labels.length(); i++) {
                result.add(labels.getString(i));
            }
            return result;
        } catch (JSONException e) {
            throw new IOException("Unreadable answer of the vision service", e);
        }
    }
}
