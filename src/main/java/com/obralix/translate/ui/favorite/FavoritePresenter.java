/*
 * Actions on the favourites list that the favourites screen asks its presenter for.
 */
package com.obralix.translate.ui.favorite;

import com.obralix.translate.data.models.FavoriteItem;

import java.util.List;

public interface FavoritePresenter {

    void loadFavorites();

    void deleteFavorites(List<FavoriteItem> items);

    void removeFavorite(FavoriteItem item);
}
