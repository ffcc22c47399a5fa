/*
 * Connects and disconnects the views of a PhrasebookCategoryViewHolder. The constructor finds the
 * thumbnail and title in the row view and writes them into the holder's fields, and unbind clears
 * those fields again.
 */
package com.obralix.translate.ui.phrasebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

public class PhrasebookCategoryViewHolder_ViewBinding implements Unbinder {

    private PhrasebookCategoryViewHolder target;

    public PhrasebookCategoryViewHolder_ViewBinding(PhrasebookCategoryViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view found has
        // a different type.
        target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_category_thumbnail, "field 'ivThumbnail'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PhrasebookCategoryViewHolder target = this.target;
        // A second call to unbind fails, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivThumbnail = null;
        target.tvTitle = null;
    }

}
