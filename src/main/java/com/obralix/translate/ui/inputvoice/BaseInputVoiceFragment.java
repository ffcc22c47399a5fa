/*
 * Handles the three buttons of a voice-input screen: two open the language picker for the source
 * or the target, and the microphone starts the platform speech recognizer for the current source
 * language. The microphone path first checks that recognition is available, and otherwise offers
 * to install the speech app. It then checks that a concrete, supported source language is chosen,
 * and otherwise shows a dialog that leads to the picker. The recognizer runs as an activity
 * started with request code 100, and onActivityResult hands the first recognized string to the
 * subclass through onVoiceRecognized.
 */
package com.obralix.translate.ui.inputvoice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FragmentUtils;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.utils.DialogUtils;

import java.util.ArrayList;

public abstract class BaseInputVoiceFragment<V extends BasePresenter> extends BaseFragment<V> {

    @OnClick({R.id.iv_lang_source, R.id.iv_micro, R.id.iv_lang_target})
    void onClick(View v) {
        // When isClickAllowed rejects the click, beforeClick is skipped too.
        if (!isClickAllowed()) return;
        // beforeClick runs once for each accepted click, before any of the three actions.
        beforeClick();
        switch (v.getId()) {
            case R.id.iv_lang_source:
                FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(true, ListLanguagesFragment.CONTEXT_VOICE, false), R.id.container, false, true);
                break;
            case R.id.iv_micro:
                if (!SpeechRecognizer.isRecognitionAvailable(getBaseActivity())) {
                    showGoogleAppDialog();
                } else {
                    // Returning here instead of breaking skips startSpeechRecognition while the
                    // dialog from checkLanguageSource is shown.
                    if (checkLanguageSource()) return;
                    startSpeechRecognition();
                }
                break;
            case R.id.iv_lang_target:
                FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(false), R.id.container, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog and returns true when the source language cannot be used for voice input.
     */
    private boolean checkLanguageSource() {
        String langSource = DataManager.getInstance().getSourceLanguage().getCode();
        // Because || short-circuits, isSourceLanguageSupported is not called for "auto".
        // Auto-detect always gets the select-language dialog, and any other unsupported code gets
        // the not-supported dialog.
        if ("auto".equals(langSource) || !isSourceLanguageSupported(preferencesHelper.getVoiceLanguageCodes())) {
            if ("auto".equals(langSource)) {
                DialogUtils.showSelectSourceLanguageDialog(context, ListLanguagesFragment.CONTEXT_VOICE, this::openLanguageList);
            } else {
                DialogUtils.showLanguageNotSupportedDialog(context, this::openLanguageList);
            }
            return true;
        }
        return false;
    }

    /**
     * Has the dialog button callback signature so it can be passed as a method reference. It
     * ignores dialog and which and opens the same source picker as the source button.
     */
    private void openLanguageList(MaterialDialog dialog, DialogAction which) {
        FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(true, ListLanguagesFragment.CONTEXT_VOICE, false), R.id.container, false, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 matches the request code used in startSpeechRecognition; a cancelled result or a
        // null intent is ignored.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String words = result.get(0);
                onVoiceRecognized(words);
            }
        }
    }

    private void startSpeechRecognition() {
        String langSource = DataManager.getInstance().getSourceLanguage().getCode();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        // The same source code is passed as the language, as the preference and as the only
        // supported language, and EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE asks for results in that
        // language alone.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langSource);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, langSource);
        intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, langSource);
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_RESULTS, langSource);

        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            showGoogleAppDialog();
        }
    }

    private void showGoogleAppDialog() {
        DialogUtils.showInstallGoogleAppDialog(getBaseActivity(), this::openGoogleApp);
    }

    private void openGoogleApp(MaterialDialog dialog, DialogAction which) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
        }
    }

    /**
     * Receives the top recognition result on success; each subclass decides which screen shows it.
     */
    protected abstract void onVoiceRecognized(String words);

}
