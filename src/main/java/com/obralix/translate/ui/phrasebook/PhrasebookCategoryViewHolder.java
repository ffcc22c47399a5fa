/*
 * Holds one phrasebook category row. bind records the position and click listener, then fills in
 * the title and an icon looked up by drawable name. A click anywhere on the row reports that
 * stored position to the listener.
 */
package com.obralix.translate.ui.phrasebook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseViewHolder;

public class PhrasebookCategoryViewHolder extends BaseViewHolder implements View.OnClickListener{

    @BindView(R.id.iv_category_thumbnail)
    ImageView ivThumbnail;
    @BindView(R.id.tv_category_title)
    TextView tvTitle;

    static int layoutId = R.layout.item_phrasebook_category;
    private PhrasebookItemClickListener listener;

    PhrasebookCategoryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    void bind(int position, String name, String iconName, PhrasebookItemClickListener listener) {
        setCurrentPosition(position);
        this.listener = listener;

        tvTitle.setText(name);
        // The icon is resolved by resource name at runtime; getIdentifier returns 0 when no
        // drawable has that name.
        ivThumbnail.setImageResource(getDrawableId(ivThumbnail.getContext(), iconName));
    }

    @Override
    protected void onRecycled() {

    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the first bind, while no listener is stored, are ignored.
        if (listener != null) {
            listener.onItemClick(v, getCurrentPosition());
        }
    }

    private static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
