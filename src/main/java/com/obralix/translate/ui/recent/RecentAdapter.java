/*
 * Shows history TranslationItems as rows unchanged, since toRow returns each item itself. On top
 * of SelectableAdapter it adds redrawing a row by item id and collapsing every row.
 */
package com.obralix.translate.ui.recent;

import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.ui.callback.OnItemClickListener;

import java.util.List;

/**
 * History rows.
 */
class RecentAdapter extends SelectableAdapter<TranslationItem> {

    RecentAdapter(List<TranslationItem> items, OnItemClickListener listener) {
        super(items, listener);
    }

    @Override
    protected TranslationItem toRow(TranslationItem item) {
        return item;
    }

    /**
     * Redraws the row holding the item with the same id.
     */
    void updateItem(TranslationItem item) {
        // Linear scan by id; the first match is replaced and redrawn, and when no row matches
        // nothing changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                items.set(i, item);
                notifyItemChanged(i);
                return;
            }
        }
    }

    void collapseAll() {
        // Clears expansion only; selection state and selection mode stay as they are.
        expandedPositions.clear();
        notifyDataSetChanged();
    }
}
