/*
 * Checks the network, the input and the free allowance on the calling thread, then posts the texts
 * to the web service on an io thread and hands the resulting items back on the main thread. The
 * allowance counts trimmed characters and grows only after a successful answer, so a failed
 * request costs nothing. Pending requests live in one CompositeDisposable, and cancel clears it,
 * which drops their results.
 */
package com.obralix.translate.data.task.translate;

import android.content.Context;
import android.text.TextUtils;

import com.obralix.translate.AppConstants;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.data.task.WebService;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.utility.AppLog;
import com.utility.MessageUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's client of the translation web service: POST {serverUrl}/translate with
 * {"source", "target", "q": [texts]}, answered by {"source": the (detected) source code,
 * "translations": [one per text]}.
 */
public class TranslateTask {

    public interface TranslateListener {
        /** One item per text, in the order the texts were given. */
        void onDataLoaded(List<TranslationItem> items);

        void showMessage(String message);
    }

    private final Context context;
    private final TranslateListener listener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public TranslateTask(Context context, TranslateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Translates the texts off the main thread and reports on the main thread. A user without a
     * purchase whose free characters would run out gets OUT_OF_TRANSLATE_CHARS instead.
     */
    public void translate(String sourceLanguage, String targetLanguage, String... texts) {
        if (!MessageUtils.isNetworkAvailable(context)) {
            listener.showMessage(context.getString(R.string.msg_error_network_connect));
            return;
        }
        // Counts trimmed characters and treats null as 0, so texts " hi " and null count 2; input
        // made only of whitespace ends at the empty-text message.
        int chars = 0;
        for (String text : texts) {
            chars += text == null ? 0 : text.trim().length();
        }
        if (chars == 0) {
            listener.showMessage(context.getString(R.string.message_empty_text));
            return;
        }
        LanguagePreferences preferences = DataManager.getInstance().getLanguagePreferences();
        // For example, if the limit were 100 and 95 characters were used, a 10-character request
        // would be blocked because 105 exceeds it, while one that reaches the limit exactly
        // passes.
        if (!PurchaseManager.getInstance().isPurchased()
                && preferences.getTranslatedChars() + chars > AppConstants.FREE_TRANSLATE_CHARS) {
            EventBus.getDefault().post(AppEvent.OUT_OF_TRANSLATE_CHARS);
            listener.showMessage(context.getString(R.string.message_out_of_translation_free));
            return;
        }
        // Copied into a final local because the lambda below cannot capture chars, which the loop
        // reassigns.
        final int count = chars;
        String serverUrl = preferences.getServerUrl();
        disposables.add(Observable.fromCallable(() -> request(serverUrl, sourceLanguage, targetLanguage, texts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Charged only on success and on the main thread; the error path leaves the
                    // count as it was.
                    preferences.addTranslatedChars(count);
                    listener.onDataLoaded(items);
                }, throwable -> {
                    AppLog.error(throwable);
                    listener.showMessage(context.getString(R.string.message_translate_failed));
                }));
    }

    /**
     * Disposes the pending subscriptions so no listener call follows for them; the task stays
     * usable because clear, unlike dispose, still accepts new additions.
     */
    public void cancel() {
        disposables.clear();
    }

    private static List<TranslationItem> request(String serverUrl, String sourceLanguage, String targetLanguage,
                                                 String[] texts) throws IOException, JSONException {
        // A null is sent as an empty string, so the array keeps one entry per text and its indexes
        // stay aligned with the answer.
        JSONArray query = new JSONArray();
        for (String text : texts) {
            query.put(text == null ? "" : text);
        }
        JSONObject body = new JSONObject();
        body.put("source", sourceLanguage);
        body.put("target", targetLanguage);
        body.put("q", query);

        JSONObject answer = new JSONObject(WebService.request(serverUrl + "/translate",
                "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8)));
        // Falls back to the requested source when the answer lacks a source or gives an empty one,
        // so every item keeps a language code.
        String source = answer.optString("source", sourceLanguage);
        if (TextUtils.isEmpty(source)) {
            source = sourceLanguage;
        }
        JSONArray translations = answer.getJSONArray("translations");
        // Rejects a count mismatch, such as 2 translations for 3 texts, so pairing by index holds;
        // the JSONException reaches the error handler like any other failure.
        if (translations.length() != texts.length) {
            throw new JSONException(translations.length() + " translations for " + texts.length + " texts");
        }
        List<TranslationItem> items = new ArrayList<>();
        for (int index = 0; index < texts.length; index++) {
            items.add(new TranslationItem(source, targetLanguage, texts[index], translations.getString(index)));
        }
        return items;
    }
}
