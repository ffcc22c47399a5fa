/*
 * Connects a verb row holder's seven text views to the views with matching ids inside the row, and
 * releases them again. The constructor uses ButterKnife's required lookups, so a missing id or a
 * view of another type fails as soon as the holder is built. unbind clears each field and the
 * stored target, which makes a second call throw.
 */
package com.obralix.translate.ui.conjugate.verbconjugation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

public class VerbsAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; a null value here marks the binding as already
     * released.
     */
    private VerbsAdapter.ViewHolder target;

    public VerbsAdapter$ViewHolder_ViewBinding(VerbsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvVerbSingleI = Utils.findRequiredViewAsType(source, R.id.tv_verb_single_i, "field 'tvVerbSingleI'", TextView.class);
        target.tvVerbSingleYou = Utils.findRequiredViewAsType(source, R.id.tv_verb_single_you, "field 'tvVerbSingleYou'", TextView.class);
        target.tvVerbSingleHeSheIt = Utils.findRequiredViewAsType(source, R.id.tv_verb_single_he_she_it, "field 'tvVerbSingleHeSheIt'", TextView.class);
        target.tvVerbPluralWe = Utils.findRequiredViewAsType(source, R.id.tv_verb_plural_we, "field 'tvVerbPluralWe'", TextView.class);
        target.tvVerbPluralYou = Utils.findRequiredViewAsType(source, R.id.tv_verb_plural_you, "field 'tvVerbPluralYou'", TextView.class);
        target.tvVerbPluralThey = Utils.findRequiredViewAsType(source, R.id.tv_verb_plural_they, "field 'tvVerbPluralThey'", TextView.class);
        target.tvVerb = Utils.findRequiredViewAsType(source, R.id.tv_verb, "field 'tvVerb'", TextView.class);
    }

    @Override
    public void unbind() {
        VerbsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVerbSingleI = null;
        target.tvVerbSingleYou = null;
        target.tvVerbSingleHeSheIt = null;
        target.tvVerbPluralWe = null;
        target.tvVerbPluralYou = null;
        target.tvVerbPluralThey = null;
        target.tvVerb = null;
    }
}
