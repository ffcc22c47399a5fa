package com.obralix.translate.ui.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

/**
 * Fills FavoriteViewHolder's bound view fields. Its clicks are wired by the holder itself.
 */
public class FavoriteViewHolder_ViewBinding implements Unbinder {
    private FavoriteViewHolder target;

    public FavoriteViewHolder_ViewBinding(FavoriteViewHolder target, View source) {
        this.target = target;
        target.ivSourceFlag = Utils.findRequiredViewAsType(source, R.id.iv_source_flag, "field 'ivSourceFlag'", ImageView.class);
        target.tvSourceText = Utils.findRequiredViewAsType(source, R.id.tv_source_text, "field 'tvSourceText'", TextView.class);
        target.ivTargetFlag = Utils.findRequiredViewAsType(source, R.id.iv_target_flag, "field 'ivTargetFlag'", ImageView.class);
        target.tvTargetText = Utils.findRequiredViewAsType(source, R.id.tv_target_text, "field 'tvTargetText'", TextView.class);
        target.ivToggleCheck = Utils.findRequiredViewAsType(source, R.id.item_toggle_check, "field 'ivToggleCheck'", ImageView.class);
        target.llAction = Utils.findRequiredViewAsType(source, R.id.ll_action, "field 'llAction'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FavoriteViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivSourceFlag = null;
        target.tvSourceText = null;
        target.ivTargetFlag = null;
        target.tvTargetText = null;
        target.ivToggleCheck = null;
        target.llAction = null;
    }
}
