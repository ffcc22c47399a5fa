/*
 * Holds its own copy of the items plus two index sets, expanded and selected, and binds each row
 * by passing position, selection mode, both flags, the toRow conversion and the listener to
 * RecentViewHolder.bind. Because state is kept by index, anything that reorders, inserts or
 * removes items must also adjust or clear these sets. getSelectedItems walks items in list order
 * and keeps those whose index is selected.
 */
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
 * Rows drawn as history rows (item_recent through RecentViewHolder), each item shown as the
 * TranslationItem toRow gives. Expanded and selected rows are kept by position; a new list clears both.
 * Selection mode starts with selectItem and ends with clearSelection.
 */
public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<RecentViewHolder> {

    /**
     * Package access lets RecentAdapter replace entries in place.
     */
    final List<T> items = new ArrayList<>();
    private final OnItemClickListener listener;
    /**
     * Package access lets RecentAdapter clear it in collapseAll.
     */
    final Set<Integer> expandedPositions = new HashSet<>();
    private final Set<Integer> selectedPositions = new HashSet<>();
    private boolean selectionMode;

    protected SelectableAdapter(List<T> items, OnItemClickListener listener) {
        // Copies the entries into this adapter's own list, so later adds or removes on the
        // caller's list do not reach the adapter.
        this.items.addAll(items);
        this.listener = listener;
    }

    protected abstract TranslationItem toRow(T item);

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        // toRow runs on every bind, so the conversion is not cached.
        holder.bind(position, selectionMode, selectedPositions.contains(position),
                expandedPositions.contains(position), toRow(items.get(position)), listener);
    }

    @Override
    public void onViewRecycled(@NonNull RecentViewHolder holder) {
        holder.onRecycled();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // No range check; an out-of-range position throws IndexOutOfBoundsException.
        return items.get(position);
    }

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        expandedPositions.clear();
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Expands a collapsed row and collapses an expanded one.
     */
    public void toggleExpanded(int position) {
        // remove returns false when the position was not expanded, so one call both collapses and
        // decides whether to expand.
        if (!expandedPositions.remove(position)) {
            expandedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Enters selection mode with the row at this position selected; -1 selects nothing.
     */
    public void selectItem(int position) {
        selectionMode = true;
        // An out-of-range position still enters selection mode; the full redraw lets every row
        // show its selection state.
        if (position >= 0 && position < items.size()) {
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Does not check selectionMode, so it also changes the set outside selection mode.
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    public boolean isAllSelected() {
        // An empty list is never all selected. With 3 items, the set {0, 1, 2} returns true.
        return !items.isEmpty() && selectedPositions.size() == items.size();
    }

    public void setAllSelected(boolean selected) {
        selectedPositions.clear();
        if (selected) {
            // With 4 items this selects positions 0 to 3, replacing any earlier selection.
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode with nothing selected.
     */
    public void clearSelection() {
        selectionMode = false;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * The selected items in list order.
     */
    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // With items A, B, C and selection {2, 0}, the result is [A, C].
            if (selectedPositions.contains(i)) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }
}
