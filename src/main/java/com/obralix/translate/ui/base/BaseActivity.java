package com.obralix.translate.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.utils.ads.AdsViewHelper;

import java.util.Locale;

/**
 * Creates the presenter and attaches this activity as its view, holds the click guard, and owns
 * the text-to-speech engine that the screens speak through.
 */
public abstract class BaseActivity<P> extends AppCompatActivity {

    private static final long CLICK_INTERVAL = 500;

    private long lastClickTime = -CLICK_INTERVAL;

    protected P presenter;
    protected Context context;
    private TextToSpeech textToSpeech;

    protected abstract BasePresenter createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        BasePresenter basePresenter = createPresenter();
        presenter = (P) basePresenter;
        if (basePresenter != null) {
            basePresenter.attachView(this);
        }
        // Started now, so the engine is ready when a screen first asks what it can speak.
        getTextToSpeech();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            ((BasePresenter) presenter).detachView();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Lets one click through per half second on this screen and its fragments, so a double tap
     * opens one screen.
     */
    public boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public void applyLocale(String language, String country) {
        Locale locale = TextUtils.isEmpty(country) ? new Locale(language) : new Locale(language, country);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Puts an ad into the holder, for users without a purchase.
     */
    public void loadAds(ViewGroup holder) {
        if (holder != null && !PurchaseManager.getInstance().isPurchased()) {
            AdsViewHelper.showAd(holder, null);
        }
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    private TextToSpeech getTextToSpeech() {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(getApplicationContext(), status -> {
                notifySpeedChanged();
                setSpeakingVoice(null);
            });
        }
        return textToSpeech;
    }

    public void speak(String language, String[] texts) {
        TextToSpeech tts = getTextToSpeech();
        tts.setLanguage(Locale.forLanguageTag(language));
        for (String text : texts) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        }
    }

    public boolean isSpeakSupported(String language) {
        return !TextUtils.isEmpty(language)
                && getTextToSpeech().isLanguageAvailable(Locale.forLanguageTag(language)) >= TextToSpeech.LANG_AVAILABLE;
    }

    /**
     * Applies the speaking speed kept in the settings.
     */
    public void notifySpeedChanged() {
        getTextToSpeech().setSpeechRate(DataManager.getInstance().getLanguagePreferences().getSpeakingSpeed());
    }

    /**
     * Uses the given voice, or with null the first voice of the engine that matches the kept
     * setting (1 female, else male).
     */
    public void setSpeakingVoice(Voice voice) {
        TextToSpeech tts = getTextToSpeech();
        if (voice == null && tts.getVoices() != null) {
            boolean female = DataManager.getInstance().getLanguagePreferences().getSpeakingVoice() == 1;
            for (Voice candidate : tts.getVoices()) {
                String name = candidate.getName().toLowerCase(Locale.US);
                if (name.contains("female") == female && name.contains("male")) {
                    voice = candidate;
                    break;
                }
            }
        }
        if (voice != null) {
            tts.setVoice(voice);
        }
    }
}
