package com.obralix.translate.ui.favorite;

import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.ui.base.BaseView;

import java.util.List;

public interface FavoriteView extends BaseView {

    void showLoading();

    void hideLoading();

    void showFavorites(List<FavoriteItem> listFavorites);

    void onDeleteResult(List<FavoriteItem> favoriteItems, boolean success);

    void showAd();
}
