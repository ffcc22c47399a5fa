/*
 * Lists verb conjugations in a RecyclerView, one row per list entry, where each entry is a map
 * whose first key is the word shown and whose value carries the verb name and six person forms.
 * onCreateViewHolder inflates the row layout, the holder's constructor binds its text views
 * through ButterKnife, and onBindViewHolder fills them. A click on a fully filled row passes its
 * conjugation to the ItemSelectListener given to the constructor.
 */
package com.obralix.translate.ui.conjugate.verbconjugation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obralix.translate.utils.CollectionUtils;
import com.obralix.translate.data.models.conjugation.VerbConjugation;
import com.obralix.translate.data.models.conjugation.ConjugationForms;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VerbsAdapter extends RecyclerView.Adapter<VerbsAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows; null entries and null map values
     * are tolerated by onBindViewHolder.
     */
    private List<Map<String, VerbConjugation>> verbs;
    private Context context;
    private ItemSelectListener listener;

    public VerbsAdapter(List<Map<String, VerbConjugation>> verbs, Context context, ItemSelectListener listener) {
        this.verbs = verbs;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_verb_conjugate, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry, an empty map or a null value makes the method return early, so those rows
        // get no new text. A reused holder drops its earlier listener, so no such row reports the
        // verb it showed before.
        holder.itemView.setOnClickListener(null);
        Map<String, VerbConjugation> verb = verbs.get(position);
        if (verb == null) return;

        // Only the first key in the map's iteration order is shown; any further keys in the same
        // entry are ignored.
        List<String> verbKeys = new ArrayList<>(verb.keySet());
        if (CollectionUtils.isEmpty(verbKeys)) {
            return;
        }

        String verbKey = verbKeys.get(0);
        VerbConjugation verbConjugation = verb.get(verbKey);
        if (verbConjugation == null) {
            return;
        }

        String verbName = verbConjugation.getVerbName();
        // The label shows both words only when they differ: key "went" with verb name "go" gives
        // "went > go", while key "go" with name "go" gives just "go".
        String displayName = !TextUtils.equals(verbName, verbKey) ?
                verbKey + " > " + verbName : verbKey;
        holder.tvVerb.setText(displayName);

        ConjugationForms conjugationForms = verbConjugation.getConjugationForms();
        // Without forms the label is already set, but the six person views keep any text from the
        // row this holder showed before, and no click listener is attached.
        if (conjugationForms == null) {
            return;
        }
        holder.tvVerbSingleI.setText(conjugationForms.getSingleI());
        holder.tvVerbSingleYou.setText(conjugationForms.getSingleYou());
        holder.tvVerbSingleHeSheIt.setText(conjugationForms.getSingleHeSheIt());

        holder.tvVerbPluralWe.setText(conjugationForms.getPluralWe());
        holder.tvVerbPluralYou.setText(conjugationForms.getPluralYou());
        holder.tvVerbPluralThey.setText(conjugationForms.getPluralThey());

        holder.itemView.setOnClickListener(v -> notifyVerbSelected(verbConjugation, v));
    }

    /**
     * A null listener turns row clicks into no-ops.
     */
    private void notifyVerbSelected(VerbConjugation verb, View itemView) {
        if (listener != null) {
            listener.onVerbSelected(verb);
        }
    }

    @Override
    public int getItemCount() {
        if (verbs != null) {
            return verbs.size();
        }
        return 0;
    }

    static class ViewHolder extends BaseViewHolder {
        View itemView;
        @BindView(R.id.tv_verb_single_i)
        TextView tvVerbSingleI;
        @BindView(R.id.tv_verb_single_you)
        TextView tvVerbSingleYou;
        @BindView(R.id.tv_verb_single_he_she_it)
        TextView tvVerbSingleHeSheIt;
        @BindView(R.id.tv_verb_plural_we)
        TextView tvVerbPluralWe;
        @BindView(R.id.tv_verb_plural_you)
        TextView tvVerbPluralYou;
        @BindView(R.id.tv_verb_plural_they)
        TextView tvVerbPluralThey;
        @BindView(R.id.tv_verb)
        TextView tvVerb;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Fills the annotated fields through VerbsAdapter$ViewHolder_ViewBinding, so every
            // text view is set before onBindViewHolder runs.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onRecycled() {

        }
    }

    public interface ItemSelectListener {
        void onVerbSelected(VerbConjugation verb);
    }

}
