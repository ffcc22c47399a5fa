/*
 * Shows the object labels passed in its arguments as rows, each with a first text and a
 * translation. The rows are filled by two TranslateTask jobs started in onCreateView. One job
 * translates from DetectObjectsTask.LABELS_LANGUAGE into the source language and the other into
 * the target language. Each result replaces its array and redraws every row. Both jobs are
 * cancelled before a new pair starts, when the languages become unusable and when the view is
 * destroyed.
 */
package com.obralix.translate.ui.recognize.object;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.data.task.recognize.DetectObjectsTask;
import com.obralix.translate.data.task.translate.TranslateTask;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.recognize.RecognizeFragment;
import com.utility.MessageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Lists the objects detected in a picture: each label in the source language with its translation
 * into the target language of the main pair.
 */
public class RecognizeObjectDialogFragment extends BaseFragment<BasePresenter> {

    /**
     * Arguments key for the labels, set through newInstance.
     */
    private static final String ARG_LABELS = "labels";

    private LinearLayout llLabels;
    private String[] labels;
    /**
     * Translations of labels into the source and target languages, null until their task reports;
     * labels keeps the detected text as the fallback.
     */
    private String[] sourceLabels;
    private String[] targetLabels;
    private TranslateTask sourceTask;
    private TranslateTask targetTask;

    public static RecognizeObjectDialogFragment newInstance(String[] labels) {
        RecognizeObjectDialogFragment fragment = new RecognizeObjectDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_LABELS, labels);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the fragment runs its own translation tasks.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recognize_object, container, false);
        llLabels = view.findViewById(R.id.ll_labels);
        // llLabels is already set, so translateLabels draws the detected labels at once and the
        // rows fill in as translations arrive.
        labels = getArguments().getStringArray(ARG_LABELS);
        translateLabels();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a close event sent while stopped is not
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Once llLabels is null, showLabels returns early, so a translation arriving after this
        // point only updates the arrays.
        cancelTasks();
        llLabels = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event == AppEvent.DISMISS_RECOGNIZE_OBJECT) {
            // Closing is the same as back on the results: the camera screen pops them and
            // restarts its preview.
            if (getParentFragment() instanceof RecognizeFragment) {
                ((RecognizeFragment) getParentFragment()).onBackPressed();
            } else if (isFragmentActive()) {
                // Without the camera screen as parent the fragment removes itself, allowing state
                // loss since the event can come after state has been saved.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /**
     * With a usable language pair (isLanguagePairSet) the labels are translated anew; otherwise
     * they are shown as detected.
     */
    public void onLanguagesChanged(boolean isLanguagePairSet) {
        if (isLanguagePairSet) {
            translateLabels();
        } else {
            // Cancelled so a late result cannot put translations back after the plain labels are
            // shown.
            cancelTasks();
            sourceLabels = null;
            targetLabels = null;
            showLabels();
        }
    }

    /**
     * The labels come in the vision service's language; they are translated into both languages
     * of the main pair.
     */
    private void translateLabels() {
        // Old jobs are cancelled and the arrays cleared so the rows show the detected labels until
        // the new pair's results come in.
        cancelTasks();
        sourceLabels = null;
        targetLabels = null;
        showLabels();
        sourceTask = new TranslateTask(context, new LabelsListener(true));
        // Both jobs get the same labels array, so result index i lines up with labels[i].
        sourceTask.translate(DetectObjectsTask.LABELS_LANGUAGE, preferencesHelper.getSourceLanguage(), labels);
        targetTask = new TranslateTask(context, new LabelsListener(false));
        targetTask.translate(DetectObjectsTask.LABELS_LANGUAGE, preferencesHelper.getTargetLanguage(), labels);
    }

    private void cancelTasks() {
        if (sourceTask != null) {
            sourceTask.cancel();
        }
        if (targetTask != null) {
            targetTask.cancel();
        }
    }

    private void showLabels() {
        if (llLabels == null) {
            return;
        }
        llLabels.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are rebuilt from scratch on each call; one translateLabels run draws the list three
        // times, once at the start and once per result.
        for (int i = 0; i < labels.length; i++) {
            View row = inflater.inflate(R.layout.item_recognize_object, llLabels, false);
            ((TextView) row.findViewById(R.id.tv_label)).setText(sourceLabels != null ? sourceLabels[i] : labels[i]);
            ((TextView) row.findViewById(R.id.tv_translation)).setText(targetLabels != null ? targetLabels[i] : "");
            llLabels.addView(row);
        }
    }

    private class LabelsListener implements TranslateTask.TranslateListener {
        private final boolean source;

        LabelsListener(boolean source) {
            this.source = source;
        }

        @Override
        public void onDataLoaded(List<TranslationItem> items) {
            // A shorter result list is padded with the detected labels: with 3 labels and 2 items,
            // the third row keeps labels[2]. Extra items are ignored.
            String[] texts = new String[labels.length];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = i < items.size() ? items.get(i).getTargetText() : labels[i];
            }
            // The flag picks which array this listener fills, so the two jobs can finish in either
            // order.
            if (source) {
                sourceLabels = texts;
            } else {
                targetLabels = texts;
            }
            showLabels();
        }

        @Override
        public void showMessage(String message) {
            MessageUtils.showToast(context, message);
        }
    }
}
