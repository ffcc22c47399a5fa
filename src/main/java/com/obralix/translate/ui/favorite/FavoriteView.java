/*
 * Favourites screen: gets the loaded list (null when loading failed) and can show an ad.
 */
package com.obralix.translate.ui.favorite;

import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.ui.base.ItemsView;

import java.util.List;

public interface FavoriteView extends ItemsView<FavoriteItem> {

    void showFavorites(List<FavoriteItem> listFavorites);

    void showAd();
}
