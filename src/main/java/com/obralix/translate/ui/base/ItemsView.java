/*
 * Loading and deletion callbacks that a list screen gets from ItemsPresenter.
 */
package com.obralix.translate.ui.base;

import java.util.List;

public interface ItemsView<T> extends BaseView {

    void showLoading();

    void hideLoading();

    void onDeleteResult(List<T> items, boolean success);
}
