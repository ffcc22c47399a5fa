/*
 * Translate tab: a button press sends the trimmed input, with the main source and target
 * languages, to a TranslateTask, and that task's listener callbacks come back to this fragment.
 * The first returned item's target text is shown and added to the history, and messages become
 * toasts. It uses no presenter, and onShown asks MainActivity to show its language switch.
 */
package com.obralix.translate.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.data.task.translate.TranslateTask;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.main.MainActivity;
import com.utility.MessageUtils;

import java.util.List;

/**
 * The translate tab: the text typed is translated from the main source into the main target
 * language, shown, and kept in the history.
 */
public class HomeFragment extends BaseFragment<BasePresenter> implements TranslateTask.TranslateListener {

    private EditText etInput;
    private TextView tvTranslation;
    private TranslateTask translateTask;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        etInput = rootView.findViewById(R.id.et_input);
        tvTranslation = rootView.findViewById(R.id.tv_translation);
        rootView.findViewById(R.id.btn_translate).setOnClickListener(this::onTranslateClicked);
        // Created together with the view, so a new view gets a new task tied to its own fields.
        translateTask = new TranslateTask(context, this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the pager's current page is resumed; the switch belongs to the translate tab alone.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentTab() == 0) {
            onShown();
        }
    }

    @Override
    public void onDestroyView() {
        // The task of this view is stopped before the view is torn down.
        translateTask.cancel();
        super.onDestroyView();
    }

    private void onTranslateClicked(View view) {
        // Returns at once when isClickAllowed refuses the tap, so beforeClick and the request are
        // both skipped.
        if (!isClickAllowed()) return;
        beforeClick();
        // The input is trimmed before it is sent, so a field holding "  hi " is sent as "hi".
        translateTask.translate(preferencesHelper.getSourceLanguage(), preferencesHelper.getTargetLanguage(),
                etInput.getText().toString().trim());
    }

    /**
     * Called when the translate tab is shown again.
     */
    public void onShown() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLanguageSwitch();
        }
    }

    @Override
    public void onDataLoaded(List<TranslationItem> items) {
        // Returns quietly when MessageUtils.isEmpty judges the result empty, or when onCreateView
        // has not yet set tvTranslation.
        if (MessageUtils.isEmpty(items) || tvTranslation == null) {
            return;
        }
        // Only the first item is used, and any further items in the result are ignored.
        TranslationItem item = items.get(0);
        tvTranslation.setText(item.getTargetText());
        // An item is added to the history only after its text has been shown.
        DataManager.getInstance().addHistory(item);
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.showToast(context, message);
    }
}
