package com.obralix.translate.ui.recent;

import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.ui.base.ItemsView;

import java.util.List;

public interface RecentView extends ItemsView<TranslationItem> {

    void showItems(List<TranslationItem> items);

    /**
     * Redraws the row of this item, e.g. after its favourite flag changed.
     */
    void refreshItem(TranslationItem item);

    void showAds();
}
