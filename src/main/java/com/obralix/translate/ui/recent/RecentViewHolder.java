/*
 * Displays one recent translation row: the source and target texts with their language flags, a
 * selection check shown in selection mode, and an action bar shown when the row is expanded. The
 * constructor makes the holder the click and long-click listener for the row and its five action
 * buttons. bind stores the position and the OnItemClickListener that those events are forwarded
 * to. Selection and expansion state arrive as bind arguments, so the holder keeps no such state of
 * its own.
 */
package com.obralix.translate.ui.recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseViewHolder;
import com.obralix.translate.ui.callback.OnItemClickListener;
import com.obralix.translate.utils.TranslateUtils;

class RecentViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
    @BindView(R.id.iv_source_flag)
    ImageView ivSourceFlag;
    @BindView(R.id.tv_source_text)
    TextView tvSourceText;

    @BindView(R.id.iv_target_flag)
    ImageView ivTargetFlag;
    @BindView(R.id.tv_target_text)
    TextView tvTargetText;

    @BindView(R.id.item_toggle_check)
    ImageView ivToggleCheck; // Switch on/off

    @BindView(R.id.ll_action)
    LinearLayout llAction;

    @BindView(R.id.iv_action_favorite)
    ImageView ivActionFavorite;

    /**
     * Set by bind; until then, clicks and long clicks are ignored.
     */
    private OnItemClickListener clickListener;

    RecentViewHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // Each action button forwards to the same handler, and the fragment tells them apart by
        // view id.
        view.findViewById(R.id.iv_action_collapse).setOnClickListener(this);
        view.findViewById(R.id.iv_action_copy).setOnClickListener(this);
        view.findViewById(R.id.iv_action_favorite).setOnClickListener(this);
        view.findViewById(R.id.iv_action_share).setOnClickListener(this);
        view.findViewById(R.id.iv_action_full).setOnClickListener(this);

        ButterKnife.bind(this, view);
    }

    @Override
    protected void onRecycled() {

    }

    void bind(int position, boolean isSelectionMode, boolean selected, boolean expanded, @NonNull TranslationItem item,
              OnItemClickListener listener) {
        // The position stored here is the one reported with every later click, so bind must run
        // before the row is shown.
        setCurrentPosition(position);
        clickListener = listener;

        // String.valueOf shows a null text as the word null rather than failing.
        tvSourceText.setText(String.valueOf(item.getSourceText()));
        tvTargetText.setText(String.valueOf(item.getTargetText()));

        ivSourceFlag.setImageResource(TranslateUtils.getFlagResource(ivSourceFlag.getContext(), item.getSourceLanguage()));
        ivTargetFlag.setImageResource(TranslateUtils.getFlagResource(ivTargetFlag.getContext(), item.getTargetLanguage()));
        if (isSelectionMode) {
            ivToggleCheck.setVisibility(View.VISIBLE);
            ivToggleCheck.setImageResource(selected ? R.drawable.ic_on : R.drawable.ic_off);
        } else {
            ivToggleCheck.setVisibility(View.GONE);
        }

        if (expanded) {
            llAction.setVisibility(View.VISIBLE);
            // Expanded rows allow up to 100 lines per text, while collapsed rows show 2.
            tvSourceText.setMaxLines(100);
            tvTargetText.setMaxLines(100);
            // The favourite icon is set only while the row is expanded, because the action bar
            // that holds it is hidden otherwise.
            if (item.isFavourite()) {
                ivActionFavorite.setImageResource(R.drawable.ic_option_fav_actived);
            } else {
                ivActionFavorite.setImageResource(R.drawable.ic_favourite_blue);
            }
        } else {
            llAction.setVisibility(View.GONE);
            tvSourceText.setMaxLines(2);
            tvTargetText.setMaxLines(2);
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(view, getCurrentPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no ordinary click follows it.
        if (clickListener != null) {
            clickListener.onItemLongClick(view, getCurrentPosition());
        }

        return true;
    }
}
