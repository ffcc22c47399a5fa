/*
 * Looks up seven views of the history row: two flags, two texts, the selection toggle, the action
 * bar and the favourite icon. It assigns them to RecentViewHolder's fields, and unbind sets the
 * same seven fields to null.
 */
package com.obralix.translate.ui.recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

/**
 * Fills RecentViewHolder's bound view fields. Its clicks are wired by the holder itself.
 */
public class RecentViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is what makes a second unbind throw.
     */
    private RecentViewHolder target;

    /**
     * findRequiredViewAsType throws when an id is missing or the view has another class, so
     * item_recent, which SelectableAdapter inflates, must provide all seven views.
     */
    public RecentViewHolder_ViewBinding(RecentViewHolder target, View source) {
        this.target = target;
        target.ivSourceFlag = Utils.findRequiredViewAsType(source, R.id.iv_source_flag, "field 'ivSourceFlag'", ImageView.class);
        target.tvSourceText = Utils.findRequiredViewAsType(source, R.id.tv_source_text, "field 'tvSourceText'", TextView.class);
        target.ivTargetFlag = Utils.findRequiredViewAsType(source, R.id.iv_target_flag, "field 'ivTargetFlag'", ImageView.class);
        target.tvTargetText = Utils.findRequiredViewAsType(source, R.id.tv_target_text, "field 'tvTargetText'", TextView.class);
        // item_toggle_check is the row's selection indicator that SelectableAdapter's selection
        // state drives through RecentViewHolder.
        target.ivToggleCheck = Utils.findRequiredViewAsType(source, R.id.item_toggle_check, "field 'ivToggleCheck'", ImageView.class);
        target.llAction = Utils.findRequiredViewAsType(source, R.id.ll_action, "field 'llAction'", LinearLayout.class);
        target.ivActionFavorite = Utils.findRequiredViewAsType(source, R.id.iv_action_favorite, "field 'ivActionFavorite'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields turns any repeated unbind into an
        // IllegalStateException.
        this.target = null;

        target.ivSourceFlag = null;
        target.tvSourceText = null;
        target.ivTargetFlag = null;
        target.tvTargetText = null;
        target.ivToggleCheck = null;
        target.llAction = null;
        target.ivActionFavorite = null;
    }
}
