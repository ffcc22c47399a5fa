/*
 * Shows suggestion rows in a RecyclerView and reports which one the user taps. setItems and
 * clearItems replace the adapter's own list, not the caller's, and tell the view to redraw.
 * onBindViewHolder fills each row's text, shows the divider only under the last row, and attaches
 * a click handler that passes the item's text to the listener.
 */
package com.obralix.translate.ui.inputtext.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obralix.translate.data.models.Suggestion;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseViewHolder;
import com.obralix.translate.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    private Context context;
    /**
     * Created once in the constructor and only mutated afterwards, so it is never null. setItems
     * copies the given entries into it, so later changes to the caller's list are not seen here.
     */
    private List<Suggestion> items;
    private OnSuggestionClickListener listener;

    public SuggestionAdapter(Context context, OnSuggestionClickListener listener) {
        items = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<Suggestion> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_suggestion, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // For a null entry no text is set, so the row keeps whatever text it showed when it was
        // last bound.
        if (!CollectionUtils.isEmpty(items) && items.get(position) != null) {
            holder.tvSuggestion.setText(items.get(position).getText());
        }
        // Only the last item shows the bottom divider
        if (position == getItemCount() - 1) {
            holder.viewLineBottom.setVisibility(View.VISIBLE);
        } else {
            holder.viewLineBottom.setVisibility(View.GONE);
        }
        holder.rootView.setOnClickListener(view -> onItemClick(position, view));
    }

    private void onItemClick(int position, View view) {
        // Clicks with no listener, an empty list or a null entry are ignored.
        if (listener != null && !CollectionUtils.isEmpty(items) && items.get(position) != null) {
            listener.onSuggestionSelected(items.get(position).getText());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields 0 rows, so onBindViewHolder is never asked for an item that does
        // not exist.
        return !CollectionUtils.isEmpty(items) ? items.size() : 0;
    }

    /**
     * ButterKnife binds the two views in the constructor, and the holder keeps the item view as
     * rootView for the click handler; onRecycled has nothing to release.
     */
    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_suggestion)
        TextView tvSuggestion;
        @BindView(R.id.view_line_bottom)
        View viewLineBottom;
        private View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

        @Override
        protected void onRecycled() {
        }
    }

    public interface OnSuggestionClickListener {
        void onSuggestionSelected(String suggestion);
    }
}
