package com.obralix.translate.ui.recent;

import android.content.Context;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.ui.base.BasePresenter;
import com.utility.AppLog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads and changes the history on a background thread and reports to the view on the main
 * thread.
 */
public class RecentPresenterImpl<V extends RecentView> extends BasePresenter<V> implements RecentPresenter {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public RecentPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        disposables.clear();
    }

    @Override
    public void loadItems() {
        if (getView() != null) {
            getView().showLoading();
        }
        disposables.add(Single.fromCallable(() -> DataManager.getInstance().getHistory())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoaded, error -> {
                    AppLog.error(error);
                    onItemsLoaded(null);
                }));
    }

    private void onItemsLoaded(List<TranslationItem> items) {
        if (getView() != null) {
            getView().hideLoading();
            getView().showItems(items);
        }
    }

    /**
     * Reports the result first, then shows the rows that are left.
     */
    @Override
    public void deleteItems(List<TranslationItem> items) {
        disposables.add(Single.fromCallable(() -> {
            DataManager.getInstance().deleteHistory(items);
            return DataManager.getInstance().getHistory();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remaining -> {
                    if (getView() != null) {
                        getView().onDeleteResult(items, true);
                        getView().showItems(remaining);
                    }
                }, error -> {
                    AppLog.error(error);
                    if (getView() != null) {
                        getView().onDeleteResult(items, false);
                    }
                }));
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
                    item.setFavourite(favourite);
                    EventBus.getDefault().post(AppEvent.FAVOURITE_LIST_CHANGED);
                    if (getView() != null) {
                        getView().refreshItem(item);
                    }
                }, AppLog::error));
    }
}
