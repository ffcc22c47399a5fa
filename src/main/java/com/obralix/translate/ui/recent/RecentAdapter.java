package com.obralix.translate.ui.recent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * History rows. Expanded and selected rows are kept by position; a new list clears both.
 * Selection mode starts with selectItem and ends with clearSelection.
 */
class RecentAdapter extends RecyclerView.Adapter<RecentViewHolder> {

    private final List<TranslationItem> items = new ArrayList<>();
    private final OnItemClickListener listener;
    private final Set<Integer> expandedPositions = new HashSet<>();
    private final Set<Integer> selectedPositions = new HashSet<>();
    private boolean selectionMode;

    RecentAdapter(List<TranslationItem> items, OnItemClickListener listener) {
        this.items.addAll(items);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        holder.bind(position, selectionMode, selectedPositions.contains(position),
                expandedPositions.contains(position), items.get(position), listener);
    }

    @Override
    public void onViewRecycled(@NonNull RecentViewHolder holder) {
        holder.onRecycled();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    TranslationItem getItem(int position) {
        return items.get(position);
    }

    void setItems(List<TranslationItem> newItems) {
        items.clear();
        items.addAll(newItems);
        expandedPositions.clear();
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws the row holding the item with the same id.
     */
    void updateItem(TranslationItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                items.set(i, item);
                notifyItemChanged(i);
                return;
            }
        }
    }

    void toggleExpanded(int position) {
        if (!expandedPositions.remove(position)) {
            expandedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    void collapseAll() {
        expandedPositions.clear();
        notifyDataSetChanged();
    }

    boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Enters selection mode with the row at this position selected; -1 selects nothing.
     */
    void selectItem(int position) {
        selectionMode = true;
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

    void setAllSelected(boolean selected) {
        selectedPositions.clear();
        if (selected) {
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode with nothing selected.
     */
    void clearSelection() {
        selectionMode = false;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * The selected items in list order.
     */
    List<TranslationItem> getSelectedItems() {
        List<TranslationItem> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selectedPositions.contains(i)) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }
}
