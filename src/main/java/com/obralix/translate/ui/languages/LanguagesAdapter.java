/*
 * Adapter over a fixed list of languages. Each row binds by position, is marked when its code
 * equals selectedCode, and passes taps to the listener. A recycled row loses its click.
 */
package com.obralix.translate.ui.languages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obralix.translate.data.models.LanguageItem;
import com.obralix.translate.pro.R;

import java.util.List;

/**
 * Rows of the language list; the row of the selected code is marked.
 */
class LanguagesAdapter extends RecyclerView.Adapter<LanguageViewHolder> {

    /**
     * Receives the language whose row was tapped.
     */
    interface OnLanguageClickListener {
        void onLanguageClick(LanguageItem language);
    }

    private final List<LanguageItem> languages;
    /**
     * Compared with equals against each row's code, so a null value matches no row and nothing is
     * marked.
     */
    private final String selectedCode;
    private final OnLanguageClickListener listener;

    LanguagesAdapter(List<LanguageItem> languages, String selectedCode, OnLanguageClickListener listener) {
        this.languages = languages;
        this.selectedCode = selectedCode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        LanguageItem language = languages.get(position);
        // The mark is worked out again on each bind; with selectedCode "fr", only the row whose
        // code is "fr" shows it.
        holder.bind(position, language, language.getCode().equals(selectedCode), listener);
    }

    @Override
    public void onViewRecycled(@NonNull LanguageViewHolder holder) {
        holder.onRecycled();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
