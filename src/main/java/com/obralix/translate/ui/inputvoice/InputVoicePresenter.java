/*
 * Keeps the voice screen's two flags in step with the main language pair. loadLanguageImages reads
 * both codes from DataManager's language preferences and sets their flag resources on the view. An
 * EventBus subscription repeats this whenever either main language changes, and it lasts from
 * attachView until detachView.
 */
package com.obralix.translate.ui.inputvoice;

import android.content.Context;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.utils.TranslateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the main language pair as flags, and again whenever either language changes.
 */
public class InputVoicePresenter<V extends InputVoiceView> extends BasePresenter<V> {

    public InputVoicePresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(V mvpView) {
        super.attachView(mvpView);
        // Registered right after the view is set, and onDetach unregisters, so calls to attachView
        // and detachView must come in pairs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
    }

    public void loadLanguageImages() {
        // With no view, before attach or after detach, the call does nothing.
        if (getView() == null) {
            return;
        }
        LanguagePreferences preferences = DataManager.getInstance().getLanguagePreferences();
        getView().setLangSourceImage(TranslateUtils.getFlagResource(context, preferences.getSourceLanguage()));
        getView().setLangTargetImage(TranslateUtils.getFlagResource(context, preferences.getTargetLanguage()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Other events, such as phrasebook or website language changes, leave the flags as they
        // are.
        if (event == AppEvent.CHANGED_LANGUAGE_SOURCE || event == AppEvent.CHANGED_LANGUAGE_TARGET) {
            loadLanguageImages();
        }
    }
}
