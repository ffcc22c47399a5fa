/*
 * History operations the recent screen calls: load, delete a list of items, and mark or unmark one
 * item as a favourite.
 */
package com.obralix.translate.ui.recent;

import com.obralix.translate.data.models.TranslationItem;

import java.util.List;

public interface RecentPresenter {

    void loadItems();

    void deleteItems(List<TranslationItem> items);

    void addFavourite(TranslationItem item);

    void removeFavourite(TranslationItem item);
}
