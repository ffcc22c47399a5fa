package com.obralix.translate.ui.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseViewHolder;
import com.obralix.translate.ui.callback.OnItemClickListener;
import com.obralix.translate.utils.TranslateUtils;

/**
 * One favourite row. Every click and long click, including those on the action icons, goes to the
 * listener with the holder's current position.
 */
class FavoriteViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
    @BindView(R.id.iv_source_flag)
    ImageView ivSourceFlag;
    @BindView(R.id.tv_source_text)
    TextView tvSourceText;

    @BindView(R.id.iv_target_flag)
    ImageView ivTargetFlag;
    @BindView(R.id.tv_target_text)
    TextView tvTargetText;

    @BindView(R.id.item_toggle_check)
    ImageView ivToggleCheck;

    @BindView(R.id.ll_action)
    LinearLayout llAction;

    private OnItemClickListener clickListener;

    FavoriteViewHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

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

    void bind(int position, boolean isActionMode, boolean selected, boolean expanded, @NonNull FavoriteItem item,
              OnItemClickListener listener) {
        setCurrentPosition(position);
        clickListener = listener;

        tvSourceText.setText(String.valueOf(item.getSourceText()));
        tvTargetText.setText(String.valueOf(item.getTranslatedText()));

        ivSourceFlag.setImageResource(TranslateUtils.getFlagResource(ivSourceFlag.getContext(), item.getSourceLanguage()));
        ivTargetFlag.setImageResource(TranslateUtils.getFlagResource(ivTargetFlag.getContext(), item.getTargetLanguage()));
        if (isActionMode) {
            ivToggleCheck.setVisibility(View.VISIBLE);
            ivToggleCheck.setImageResource(selected ? R.drawable.ic_on : R.drawable.ic_off);
        } else {
            ivToggleCheck.setVisibility(View.GONE);
        }

        if (expanded) {
            llAction.setVisibility(View.VISIBLE);
            tvSourceText.setMaxLines(100);
            tvTargetText.setMaxLines(100);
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
        if (clickListener != null) {
            clickListener.onItemLongClick(view, getCurrentPosition());
        }
        return true;
    }
}
