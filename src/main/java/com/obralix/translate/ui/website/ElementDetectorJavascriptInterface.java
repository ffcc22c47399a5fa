package com.obralix.translate.ui.website;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.utility.AppLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Added to the web view as `_translator`: the page's detector script hands its texts over here.
 * The page calls in on its own thread; the presenter is called on the main thread.
 */
public class ElementDetectorJavascriptInterface {

    private final WebView webView;
    private final WebsitePresenter<?> presenter;

    public ElementDetectorJavascriptInterface(WebView webView, WebsitePresenter<?> presenter) {
        this.webView = webView;
        this.presenter = presenter;
    }

    /**
     * @param ids   JSON array of the texts' places in the page's node list
     * @param texts JSON array of the texts, in the same order
     */
    @JavascriptInterface
    public void onElementsDetected(String ids, String texts) {
        final List<Integer> idList = new ArrayList<>();
        final List<String> textList = new ArrayList<>();
        try {
            JSONArray idArray = new JSONArray(ids);
            JSONArray textArray = new JSONArray(texts);
            for (int i = 0; i < idArray.length() && i < textArray.length(); i++) {
                idList.add(idArray.getInt(i));
                textList.add(textArray.getString(i));
            }
        } catch (JSONException e) {
            AppLog.error(e);
            return;
        }
        webView.post(() -> presenter.translateElements(idList, textList));
    }
}
