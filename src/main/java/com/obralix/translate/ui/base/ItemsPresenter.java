package com.obralix.translate.ui.base;

import android.content.Context;

import com.utility.AppLog;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads and changes a list on a background thread and reports to the view on the main thread.
 */
public abstract class ItemsPresenter<T, V extends ItemsView<T>> extends BasePresenter<V> {

    protected final CompositeDisposable disposables = new CompositeDisposable();

    public ItemsPresenter(Context context) {
        super(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        disposables.clear();
    }

    /**
     * Shows these items on the view; a failed load gives null.
     */
    protected abstract void showItems(V view, List<T> items);

    protected void load(Callable<List<T>> loader) {
        if (getView() != null) {
            getView().showLoading();
        }
        disposables.add(Single.fromCallable(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, error -> {
                    AppLog.error(error);
                    onLoaded(null);
                }));
    }

    private void onLoaded(List<T> items) {
        if (getView() != null) {
            getView().hideLoading();
            showItems(getView(), items);
        }
    }

    /**
     * Runs the deletion, which returns the items left. On success onDeleted runs, then the view
     * gets the result first and the items left after.
     */
    protected void delete(List<T> items, Callable<List<T>> deletion) {
        disposables.add(Single.fromCallable(deletion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remaining -> {
                    onDeleted();
                    if (getView() != null) {
                        getView().onDeleteResult(items, true);
                        showItems(getView(), remaining);
                    }
                }, error -> {
                    AppLog.error(error);
                    if (getView() != null) {
                        getView().onDeleteResult(items, false);
                    }
                }));
    }

    protected void onDeleted() {
    }
}
