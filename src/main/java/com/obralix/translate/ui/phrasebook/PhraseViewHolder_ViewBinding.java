/*
 * Looks up the five views PhraseViewHolder needs in the row view and assigns them to its fields;
 * ButterKnife.bind in that holder reaches this constructor.
 */
package com.obralix.translate.ui.phrasebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

/**
 * findRequiredViewAsType throws if an id is missing or the view is of another class, so
 * item_phrase must hold all five views with these types. unbind sets the same five fields to null.
 */
public class PhraseViewHolder_ViewBinding implements Unbinder {

    private PhraseViewHolder target;

    public PhraseViewHolder_ViewBinding(PhraseViewHolder target, View source) {
        this.target = target;

        target.tvSourceText = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvSourceText'", TextView.class);
        target.tvTargetText = Utils.findRequiredViewAsType(source, R.id.tv_content_text, "field 'tvTargetText'", TextView.class);
        target.llAction = Utils.findRequiredViewAsType(source, R.id.ll_action, "field 'llAction'", LinearLayout.class);
        target.ivActionSpeak = Utils.findRequiredViewAsType(source, R.id.iv_action_speak, "field 'ivActionSpeak'", ImageView.class);
        target.ivActionFavorite = Utils.findRequiredViewAsType(source, R.id.iv_action_favorite, "field 'ivActionFavorite'", ImageView.class);
    }

    @Override
    public void unbind() {
        PhraseViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes a second unbind throw at the check above instead
        // of clearing the fields twice.
        this.target = null;

        target.tvSourceText = null;
        target.tvTargetText = null;
        target.llAction = null;
        target.ivActionSpeak = null;
        target.ivActionFavorite = null;
    }
}
