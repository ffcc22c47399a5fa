package com.obralix.translate.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.pro.R;
import com.obralix.translate.utils.CollectionUtils;
import com.obralix.translate.utils.TranslateUtils;

/**
 * Shows a source and a target language, each as a flag and a name. A click listener set on this
 * view is called by the two flags, so the listener tells them apart by R.id.iv_source and
 * R.id.iv_target.
 */
public class SwitchLanguagesView extends LinearLayout {

    private final ImageView ivSource;
    private final ImageView ivTarget;
    private final TextView tvSource;
    private final TextView tvTarget;

    public SwitchLanguagesView(Context context) {
        this(context, null);
    }

    public SwitchLanguagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_switch_languages, this, true);
        ivSource = findViewById(R.id.iv_source);
        ivTarget = findViewById(R.id.iv_target);
        tvSource = findViewById(R.id.tv_source);
        tvTarget = findViewById(R.id.tv_target);
        if (!isInEditMode()) {
            updateLanguages();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        ivSource.setOnClickListener(listener);
        ivTarget.setOnClickListener(listener);
        tvSource.setOnClickListener(v -> ivSource.performClick());
        tvTarget.setOnClickListener(v -> ivTarget.performClick());
    }

    /**
     * Shows the main language pair kept in the settings.
     */
    public void updateLanguages() {
        LanguagePreferences preferences = DataManager.getInstance().getLanguagePreferences();
        setLanguages(preferences.getSourceLanguage(), preferences.getTargetLanguage());
    }

    public void setLanguages(String sourceLanguage, String targetLanguage) {
        ivSource.setImageResource(TranslateUtils.getFlagResource(getContext(), sourceLanguage));
        ivTarget.setImageResource(TranslateUtils.getFlagResource(getContext(), targetLanguage));
        tvSource.setText(CollectionUtils.getLanguageName(getContext(), sourceLanguage));
        tvTarget.setText(CollectionUtils.getLanguageName(getContext(), targetLanguage));
    }
}
