package com.obralix.translate.ui.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that remembers the position of its latest bind.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int currentPosition = RecyclerView.NO_POSITION;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Called by the adapter when the row is recycled.
     */
    protected abstract void onRecycled();
}
