/*
 * Loads and deletes history through ItemsPresenter's load and delete helpers, giving each a
 * supplier that reads the history again from DataManager. changeFavourite writes the favourites
 * store on an io thread. Then, on the main thread, it sets the item's flag, posts
 * FAVOURITE_LIST_CHANGED on the default EventBus and asks the view to redraw that item. Each
 * subscription is added to disposables.
 */
package com.obralix.translate.ui.recent;

import android.content.Context;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.ui.base.ItemsPresenter;
import com.utility.AppLog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads and changes the history.
 */
public class RecentPresenterImpl<V extends RecentView> extends ItemsPresenter<TranslationItem, V> implements RecentPresenter {

    public RecentPresenterImpl(Context context) {
        super(context);
    }

    @Override
    protected void showItems(V view, List<TranslationItem> items) {
        view.showItems(items);
    }

    @Override
    public void loadItems() {
        load(() -> DataManager.getInstance().getHistory());
    }

    @Override
    public void deleteItems(List<TranslationItem> items) {
        // Deletes, then reads the history again, so the result handed on is what remains after the
        // delete.
        delete(items, () -> {
            DataManager.getInstance().deleteHistory(items);
            return DataManager.getInstance().getHistory();
        });
    }

    @Override
    public void addFavourite(TranslationItem item) {
        changeFavourite(item, true);
    }

    @Override
    public void removeFavourite(TranslationItem item) {
        changeFavourite(item, false);
    }

    private void changeFavourite(TranslationItem item, boolean favourite) {
        // The favourite is keyed by both languages and both texts, not by the history item's id.
        FavoriteItem favoriteItem = new FavoriteItem(item.getSourceLanguage(), item.getTargetLanguage(),
                item.getSourceText(), item.getTargetText());
        disposables.add(Completable.fromAction(() -> {
            if (favourite) {
                DataManager.getInstance().addFavorite(favoriteItem);
            } else {
                DataManager.getInstance().removeFavorite(favoriteItem);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The flag changes only after the store write succeeds; on an error
                    // AppLog.error logs it and the item and the view stay unchanged.
                    item.setFavourite(favourite);
                    EventBus.getDefault().post(AppEvent.FAVOURITE_LIST_CHANGED);
                    // The view may have detached while the write ran on the io thread.
                    if (getView() != null) {
                        getView().refreshItem(item);
                    }
                }, AppLog::error));
    }
}
