package com.obralix.translate.ui.callback;

import android.view.View;

/**
 * Row clicks of the history and favourite lists. The view tells which part of the row was pressed.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
