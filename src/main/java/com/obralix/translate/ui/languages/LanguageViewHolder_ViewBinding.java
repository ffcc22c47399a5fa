/*
 * ButterKnife binding for LanguageViewHolder. The constructor looks up the three row views and
 * stores them in the holder's fields, and unbind clears those fields again.
 */
package com.obralix.translate.ui.languages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

/**
 * Fills LanguageViewHolder's bound view fields. unbind may run only once per binding.
 */
public class LanguageViewHolder_ViewBinding implements Unbinder {
    private LanguageViewHolder target;

    public LanguageViewHolder_ViewBinding(LanguageViewHolder target, View source) {
        this.target = target;
        // Each lookup is required: a missing id, or a view of another type, fails here with the
        // field named in the message.
        target.ivFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'ivFlag'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    }

    @Override
    public void unbind() {
        LanguageViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so that a second unbind takes the branch above and throws.
        this.target = null;

        target.ivFlag = null;
        target.tvName = null;
        target.ivSelected = null;
    }
}
