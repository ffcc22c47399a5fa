package com.obralix.translate.ui.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Favourite rows. Expanded and selected rows are kept by position; a new list clears both.
 * Action mode starts with enterActionMode (or selectItem) and ends with exitActionMode.
 */
class FavoriteAdapter extends RecyclerView.Adapter<FavoriteViewHolder> {

    private final List<FavoriteItem> items = new ArrayList<>();
    private final OnItemClickListener listener;
    private final Set<Integer> expandedPositions = new HashSet<>();
    private final Set<Integer> selectedPositions = new HashSet<>();
    private boolean actionMode;

    FavoriteAdapter(List<FavoriteItem> items, OnItemClickListener listener) {
        this.items.addAll(items);
        this.listener = listener;
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        holder.bind(position, actionMode, selectedPositions.contains(position),
                expandedPositions.contains(position), items.get(position), listener);
    }

    @Override
    public void onViewRecycled(@NonNull FavoriteViewHolder holder) {
        holder.onRecycled();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    FavoriteItem getItem(int position) {
        return items.get(position);
    }

    void setItems(List<FavoriteItem> newItems) {
        items.clear();
        items.addAll(newItems);
        expandedPositions.clear();
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Expands a collapsed row and collapses an expanded one.
     */
    void collapseItem(int position) {
        if (!expandedPositions.remove(position)) {
            expandedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    boolean isActionMode() {
        return actionMode;
    }

    void enterActionMode() {
        actionMode = true;
        notifyDataSetChanged();
    }

    /**
     * Leaves action mode with nothing selected.
     */
    void exitActionMode() {
        actionMode = false;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Selects the row at this position in action mode; -1 selects nothing.
     */
    void selectItem(int position) {
        actionMode = true;
        if (position >= 0 && position < items.size()) {
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    void toggleSelection(int position) {
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    boolean isAllSelected() {
        return !items.isEmpty() && selectedPositions.size() == items.size();
    }

    void selectAll(boolean selected) {
        selectedPositions.clear();
        if (selected) {
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The selected items in list order.
     */
    List<FavoriteItem> getSelectedItems() {
        List<FavoriteItem> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selectedPositions.contains(i)) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }
}
