package com.obralix.translate.ui.phrasebook;

import android.view.View;

/**
 * A tap on a phrasebook row; the view id tells which part of the row was pressed.
 */
public interface PhrasebookItemClickListener {

    void onItemClick(View view, int position);
}
