package com.obralix.translate.ui.favorite;

import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.ui.callback.OnItemClickListener;
import com.obralix.translate.ui.recent.SelectableAdapter;

import java.util.List;

/**
 * Favourite rows, drawn as history rows. Action mode is the selection mode: it starts with
 * enterActionMode (or selectItem) and ends with exitActionMode.
 */
class FavoriteAdapter extends SelectableAdapter<FavoriteItem> {

    FavoriteAdapter(List<FavoriteItem> items, OnItemClickListener listener) {
        super(items, listener);
    }

    /**
     * A favourite's row shows its favourite icon on.
     */
    @Override
    protected TranslationItem toRow(FavoriteItem item) {
        TranslationItem row = new TranslationItem(item.getSourceLanguage(), item.getTargetLanguage(),
                item.getSourceText(), item.getTranslatedText());
        row.setFavourite(true);
        return row;
    }

    void toggleItemExpanded(int position) {
        toggleExpanded(position);
    }

    boolean isActionMode() {
        return isSelectionMode();
    }

    void enterActionMode() {
        selectItem(-1);
    }

    void exitActionMode() {
        clearSelection();
    }

    void selectAll(boolean selected) {
        setAllSelected(selected);
    }
}
