/*
 * Loads and deletes favourites through DataManager on a background thread, using ItemsPresenter's
 * load and delete, and hands each resulting list to the view's showFavorites.
 */
package com.obralix.translate.ui.favorite;

import android.content.Context;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.ui.base.ItemsPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * Reads and changes the favourites.
 */
public class FavoritePresenterImpl<V extends FavoriteView> extends ItemsPresenter<FavoriteItem, V> implements FavoritePresenter {

    public FavoritePresenterImpl(Context context) {
        super(context);
    }

    @Override
    protected void showItems(V view, List<FavoriteItem> items) {
        view.showFavorites(items);
    }

    @Override
    public void loadFavorites() {
        load(() -> DataManager.getInstance().getFavorites());
    }

    @Override
    public void deleteFavorites(List<FavoriteItem> items) {
        // Each given item is removed in turn, and then the whole list is read again, so the view
        // gets the favourites that are actually left.
        delete(items, () -> {
            for (FavoriteItem item : items) {
                DataManager.getInstance().removeFavorite(item);
            }
            return DataManager.getInstance().getFavorites();
        });
    }

    @Override
    protected void onDeleted() {
        // Runs on the main thread, only after a deletion succeeds and before the view is told, so
        // subscribers hear of a change only when one happened.
        EventBus.getDefault().post(AppEvent.FAVOURITE_LIST_CHANGED);
    }

    @Override
    public void removeFavorite(FavoriteItem item) {
        deleteFavorites(Collections.singletonList(item));
    }
}
