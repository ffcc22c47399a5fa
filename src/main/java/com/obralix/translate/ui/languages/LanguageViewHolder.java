/*
 * Row of the language list. ButterKnife fills its views from the row layout, bind draws one
 * language and sets its click, and onRecycled drops that click when the adapter recycles the row.
 */
package com.obralix.translate.ui.languages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obralix.translate.data.models.LanguageItem;
import com.obralix.translate.ui.base.BaseViewHolder;
import com.obralix.translate.pro.R;
import com.obralix.translate.utils.TranslateUtils;

/**
 * One language: flag, name and the mark of the current choice. A tap on the row reports the
 * language.
 */
class LanguageViewHolder extends BaseViewHolder {
    @BindView(R.id.iv_flag)
    ImageView ivFlag;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_selected)
    ImageView ivSelected;

    LanguageViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    void bind(int position, LanguageItem language, boolean selected, LanguagesAdapter.OnLanguageClickListener listener) {
        setCurrentPosition(position);
        // The flag is looked up from the language code through TranslateUtils, using the row's own
        // context.
        ivFlag.setImageResource(TranslateUtils.getFlagResource(ivFlag.getContext(), language.getCode()));
        tvName.setText(language.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout stays the same
        // whether or not it is the current choice.
        ivSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        itemView.setOnClickListener(v -> listener.onLanguageClick(language));
    }

    @Override
    protected void onRecycled() {
        itemView.setOnClickListener(null);
    }
}
