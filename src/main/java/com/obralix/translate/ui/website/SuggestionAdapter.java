/*
 * Builds the address field's dropdown rows from the typed text and hands them to the field.
 * performFiltering gathers the rows on the filter's worker thread, publishResults swaps them in on
 * the main thread and refreshes the list, and getView draws each row. The items list is replaced
 * whole and never edited in place, so the getters always read one published list.
 */
package com.obralix.translate.ui.website;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The address field's suggestions for the typed text: the text itself as a query, then the
 * visited pages whose address or title contains it.
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {

    private static final int MAX_HISTORY_ITEMS = 5;

    private final Context context;
    private List<SuggestionItem> items = new ArrayList<>();

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<SuggestionItem> found = new ArrayList<>();
            // A null or blank constraint gives an empty result, so clearing the field empties the
            // dropdown; "  news " gives the query row "news" followed by the history matches for
            // "news".
            String text = constraint == null ? "" : constraint.toString().trim();
            if (!text.isEmpty()) {
                found.add(SuggestionItem.query(text));
                found.addAll(DataManager.getInstance().getHistoryHelper().findHistory(text, MAX_HISTORY_ITEMS));
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping the list on the main thread keeps getCount and getView in step with the
            // last published result.
            items = (List<SuggestionItem>) results.values;
            notifyDataSetChanged();
        }

        /**
         * The text the field shows for a picked row.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            SuggestionItem item = (SuggestionItem) resultValue;
            // Picking a history row puts its address in the field, while picking a query row puts
            // back the trimmed typed text.
            return item.getType() == SuggestionItem.TYPE_HISTORY ? item.getUrl() : item.getQuery();
        }
    };

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever a new list is published.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both row types share the two-line layout, and the subtitle's visibility is set on every
        // bind, so a reused history row never shows its address under a query row.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView title = view.findViewById(android.R.id.text1);
        TextView subtitle = view.findViewById(android.R.id.text2);
        SuggestionItem item = items.get(position);
        if (item.getType() == SuggestionItem.TYPE_HISTORY) {
            title.setText(item.getTitle());
            subtitle.setText(item.getUrl());
            subtitle.setVisibility(View.VISIBLE);
        } else {
            title.setText(item.getQuery());
            subtitle.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
