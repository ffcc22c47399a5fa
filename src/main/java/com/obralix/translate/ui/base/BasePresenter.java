package com.obralix.translate.ui.base;

import android.content.Context;

/**
 * Holds the context and the attached view. getView() is null before attachView and after
 * detachView.
 */
public abstract class BasePresenter<V> {

    protected Context context;
    private V view;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public void attachView(V mvpView) {
        this.view = mvpView;
    }

    public void detachView() {
        this.view = null;
        onDetach();
    }

    public void onDetach() {
    }

    public V getView() {
        return view;
    }
}
