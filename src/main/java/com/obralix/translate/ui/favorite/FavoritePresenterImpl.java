package com.obralix.translate.ui.favorite;

import android.content.Context;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.ui.base.BasePresenter;
import com.utility.AppLog;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads and changes the favourites on a background thread and reports to the view on the main
 * thread.
 */
public class FavoritePresenterImpl<V extends FavoriteView> extends BasePresenter<V> implements FavoritePresenter {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public FavoritePresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        disposables.clear();
    }

    @Override
    public void loadFavorites() {
        if (getView() != null) {
            getView().showLoading();
        }
        disposables.add(Single.fromCallable(() -> DataManager.getInstance().getFavorites())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFavoritesLoaded, error -> {
                    AppLog.error(error);
                    onFavoritesLoaded(null);
                }));
    }

    private void onFavoritesLoaded(List<FavoriteItem> items) {
        if (getView() != null) {
            getView().hideLoading();
            getView().showFavorites(items);
        }
    }

    /**
     * Reports the result first, then shows the favourites that are left.
     */
    @Override
    public void deleteFavorites(List<FavoriteItem> items) {
        disposables.add(Single.fromCallable(() -> {
            for (FavoriteItem item : items) {
                DataManager.getInstance().removeFavorite(item);
            }
            return DataManager.getInstance().getFavorites();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remaining -> {
                    EventBus.getDefault().post(AppEvent.FAVOURITE_LIST_CHANGED);
                    if (getView() != null) {
                        getView().onDeleteResult(items, true);
                        getView().showFavorites(remaining);
                    }
                }, error -> {
                    AppLog.error(error);
                    if (getView() != null) {
                        getView().onDeleteResult(items, false);
                    }
                }));
    }

    @Override
    public void removeFavorite(FavoriteItem item) {
        deleteFavorites(Collections.singletonList(item));
    }
}
