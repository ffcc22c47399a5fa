/*
 * Takes the recognized words from its arguments, shows them with the flags of the main source and
 * target languages, and starts translating them in onCreateView. The TranslateTask calls back
 * onDataLoaded, where the first item's target text is shown and stored in the history, or
 * showMessage, which shows a toast. No presenter is used. When the view is destroyed the task is
 * cancelled and the translation view is dropped.
 */
package com.obralix.translate.ui.inputvoice.voicedetected;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.data.task.translate.TranslateTask;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.utils.TranslateUtils;
import com.utility.MessageUtils;

import java.util.List;

/**
 * Shows the words the recognizer heard and their translation into the main target language,
 * and keeps the pair in the history.
 */
public class VoiceDetectedFragment extends BaseFragment<BasePresenter> implements TranslateTask.TranslateListener {

    private static final String ARG_WORDS = "words";

    private TextView tvTranslation;
    private TranslateTask translateTask;

    /**
     * The words go into the fragment's arguments, so they are still there when the fragment is
     * re-created.
     */
    public static VoiceDetectedFragment newInstance(String words) {
        VoiceDetectedFragment fragment = new VoiceDetectedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORDS, words);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice_detected, container, false);
        // Without arguments the words are null, and that null is both shown and sent to the task.
        String words = getArguments() != null ? getArguments().getString(ARG_WORDS) : null;
        // The pair is read once, so the flags and the request always use the same two languages.
        String sourceLanguage = preferencesHelper.getSourceLanguage();
        String targetLanguage = preferencesHelper.getTargetLanguage();

        ((ImageView) rootView.findViewById(R.id.iv_lang_source)).setImageResource(TranslateUtils.getFlagResource(context, sourceLanguage));
        ((ImageView) rootView.findViewById(R.id.iv_lang_target)).setImageResource(TranslateUtils.getFlagResource(context, targetLanguage));
        ((TextView) rootView.findViewById(R.id.tv_words)).setText(words);
        tvTranslation = rootView.findViewById(R.id.tv_translation);

        translateTask = new TranslateTask(context, this);
        // A new request starts each time the view is built, for example when the fragment comes
        // back from the back stack.
        translateTask.translate(sourceLanguage, targetLanguage, words);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        translateTask.cancel();
        // Cleared so that a late onDataLoaded finds null and returns instead of writing to a view
        // that is gone.
        tvTranslation = null;
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded(List<TranslationItem> items) {
        if (MessageUtils.isEmpty(items) || tvTranslation == null) {
            return;
        }
        TranslationItem item = items.get(0);
        tvTranslation.setText(item.getTargetText());
        DataManager.getInstance().addHistory(item);
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.showToast(context, message);
    }
}
