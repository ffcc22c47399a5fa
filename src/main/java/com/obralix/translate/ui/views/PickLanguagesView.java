/*
 * Inflates view_pick_languages into itself and keeps its flag and name views; setLanguageCode
 * updates both from the single language code it is given.
 */
package com.obralix.translate.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obralix.translate.pro.R;
import com.obralix.translate.utils.CollectionUtils;
import com.obralix.translate.utils.TranslateUtils;

/**
 * Shows one language as its flag and name; a click on it is meant to open the language list.
 */
public class PickLanguagesView extends LinearLayout {

    private final ImageView ivFlag;
    private final TextView tvLanguage;

    public PickLanguagesView(Context context) {
        // Delegates so both constructors inflate the same layout.
        this(context, null);
    }

    public PickLanguagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the lookups below find its own children; the final fields are
        // set once here.
        LayoutInflater.from(context).inflate(R.layout.view_pick_languages, this, true);
        ivFlag = findViewById(R.id.iv_pick_language_flag);
        tvLanguage = findViewById(R.id.tv_pick_language_name);
    }

    public void setLanguageCode(String languageCode) {
        // The flag resource and the display name both come from the same code.
        ivFlag.setImageResource(TranslateUtils.getFlagResource(getContext(), languageCode));
        tvLanguage.setText(CollectionUtils.getLanguageName(getContext(), languageCode));
    }
}
