/*
 * Reads and writes named keys of one private SharedPreferences file, and each getter supplies a
 * default for a missing key. Writes use apply, so they show in memory at once and reach disk in
 * the background. The recent languages are kept as one comma-joined string, and the usage counters
 * are read-then-write pairs.
 */
package com.obralix.translate.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obralix.translate.AppConstants;
import com.obralix.translate.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's settings: the language pairs of each screen, the recent languages and the flags of
 * the first open, storage, exit dialog, camera and speech.
 */
public class LanguagePreferences {

    /**
     * The length addRecentLanguage trims the recent list to.
     */
    private static final int MAX_RECENT_LANGUAGES = 5;

    private final Context context;
    private final SharedPreferences preferences;

    public LanguagePreferences(Context context) {
        // Keeps the application context, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.preferences = context.getSharedPreferences("language_preferences", Context.MODE_PRIVATE);
    }

    public boolean isFirstOpen() {
        return preferences.getBoolean("first_open", true);
    }

    public void setFirstOpen(boolean firstOpen) {
        preferences.edit().putBoolean("first_open", firstOpen).apply();
    }

    public String getSourceLanguage() {
        return preferences.getString("source_language", "en-US");
    }

    public void setSourceLanguage(String code) {
        preferences.edit().putString("source_language", code).apply();
    }

    public String getTargetLanguage() {
        // The default is an empty string, which DataManager wraps in a LanguageItem as it stands.
        return preferences.getString("target_language", "");
    }

    public void setTargetLanguage(String code) {
        preferences.edit().putString("target_language", code).apply();
    }

    /**
     * Puts the code first in the recent list, without repeats, keeping the newest five.
     */
    public void addRecentLanguage(String code) {
        // Null or empty codes are ignored, which also keeps empty entries out of the stored
        // string.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        List<String> recent = getRecentLanguages();
        // Removing before inserting at the front moves a repeat forward: adding "en" to [fr, de,
        // en] gives [en, fr, de].
        recent.remove(code);
        recent.add(0, code);
        // Trims from the end, so adding a sixth distinct code to five drops the oldest one.
        while (recent.size() > MAX_RECENT_LANGUAGES) {
            recent.remove(recent.size() - 1);
        }
        // Joined with commas here and split on commas in getRecentLanguages, so a code must not
        // contain a comma.
        preferences.edit().putString("recent_languages", TextUtils.join(",", recent)).apply();
    }

    public List<String> getRecentLanguages() {
        String value = preferences.getString("recent_languages", "");
        List<String> recent = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // The result is a fresh ArrayList that callers such as addRecentLanguage may change.
            // An empty stored string gives an empty list rather than one empty entry.
            recent.addAll(Arrays.asList(value.split(",")));
        }
        return recent;
    }

    public boolean isExternalDataReady() {
        return preferences.getBoolean("external_data_ready", false);
    }

    public void setExternalDataReady(boolean ready) {
        preferences.edit().putBoolean("external_data_ready", ready).apply();
    }

    public boolean isExternalCacheReady() {
        return preferences.getBoolean("external_cache_ready", false);
    }

    public void setExternalCacheReady(boolean ready) {
        preferences.edit().putBoolean("external_cache_ready", ready).apply();
    }

    public boolean isShowExitDialog() {
        return preferences.getBoolean("show_exit_dialog", true);
    }

    public void setShowExitDialog(boolean show) {
        preferences.edit().putBoolean("show_exit_dialog", show).apply();
    }

    /**
     * Whether the user is asked before the app closes on a refused licence.
     */
    public boolean shouldConfirmExit() {
        return preferences.getBoolean("confirm_exit", true);
    }

    public String getWebsiteTargetLanguage() {
        // Until the website screen stores its own choice, this follows the main target language,
        // including any later changes to it.
        return preferences.getString("website_target_language", getTargetLanguage());
    }

    public void setWebsiteTargetLanguage(String code) {
        preferences.edit().putString("website_target_language", code).apply();
    }

    public String getPhrasebookSourceLanguage() {
        return preferences.getString("phrasebook_source_language", "en-US");
    }

    public void setPhrasebookSourceLanguage(String code) {
        preferences.edit().putString("phrasebook_source_language", code).apply();
    }

    public String getPhrasebookTargetLanguage() {
        return preferences.getString("phrasebook_target_language", "fr");
    }

    public void setPhrasebookTargetLanguage(String code) {
        preferences.edit().putString("phrasebook_target_language", code).apply();
    }

    public boolean isShowRecognizeGuide() {
        return preferences.getBoolean("show_recognize_guide", true);
    }

    public void setShowRecognizeGuide(boolean show) {
        preferences.edit().putBoolean("show_recognize_guide", show).apply();
    }

    public boolean isFlashOn() {
        return preferences.getBoolean("flash_on", false);
    }

    public void setFlashOn(boolean flashOn) {
        preferences.edit().putBoolean("flash_on", flashOn).apply();
    }

    public float getSpeakingSpeed() {
        return preferences.getFloat("speaking_speed", 1.0f);
    }

    public void setSpeakingSpeed(float speed) {
        preferences.edit().putFloat("speaking_speed", speed).apply();
    }

    /** 1 is female; any other value is male. */
    public int getSpeakingVoice() {
        return preferences.getInt("speaking_voice", 0);
    }

    public void setSpeakingVoice(int voice) {
        preferences.edit().putInt("speaking_voice", voice).apply();
    }

    /**
     * The languages that voice input accepts.
     */
    public List<String> getVoiceLanguageCodes() {
        // Read from the app resources on each call; Arrays.asList gives a fixed-size list, so
        // callers cannot add or remove entries.
        return Arrays.asList(context.getResources().getStringArray(R.array.languages_voice));
    }

    /**
     * The base address of the app's web services.
     */
    public String getServerUrl() {
        // Callers append paths to this value, as the phrasebook download does with "/phrasebook".
        return preferences.getString("server_url", AppConstants.DEFAULT_SERVER_URL);
    }

    public void setServerUrl(String url) {
        preferences.edit().putString("server_url", url).apply();
    }

    /**
     * The characters translated so far, counted against the free quota.
     */
    public int getTranslatedChars() {
        return preferences.getInt("translated_chars", 0);
    }

    public void addTranslatedChars(int count) {
        // Adds to the stored total: 4990 stored plus a 20-character text gives 5010, past
        // FREE_TRANSLATE_CHARS of 5000.
        preferences.edit().putInt("translated_chars", getTranslatedChars() + count).apply();
    }

    /**
     * The pictures whose objects were detected so far, counted against the free quota.
     */
    public int getDetectedObjects() {
        return preferences.getInt("detected_objects", 0);
    }

    public void addDetectedObject() {
        // Each call counts one picture, however many objects were found in it.
        preferences.edit().putInt("detected_objects", getDetectedObjects() + 1).apply();
    }
}
