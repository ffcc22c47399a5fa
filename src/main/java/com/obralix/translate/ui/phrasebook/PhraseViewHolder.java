/*
 * Draws one phrasebook phrase row. The constructor makes the holder the click listener for the row
 * and for seven of its child views. bind writes both texts, shows or hides the action bar and the
 * speak icon, and picks the favourite icon. onClick reports the pressed view and the position
 * stored at bind time to the listener from the latest bind.
 */
package com.obralix.translate.ui.phrasebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseViewHolder;

/**
 * One phrase in the source and the target language. Expanded, it shows the action icons. Every
 * click goes to the listener with the row's position; the view id tells which part was pressed.
 */
class PhraseViewHolder extends BaseViewHolder implements View.OnClickListener {

    @BindView(R.id.tv_content_title)
    TextView tvSourceText;
    @BindView(R.id.tv_content_text)
    TextView tvTargetText;
    @BindView(R.id.ll_action)
    LinearLayout llAction;
    @BindView(R.id.iv_action_speak)
    ImageView ivActionSpeak;
    @BindView(R.id.iv_action_favorite)
    ImageView ivActionFavorite;

    /**
     * Read by PhrasebookAdapter when it inflates phrase rows.
     */
    static int layoutId = R.layout.item_phrase;
    private PhrasebookItemClickListener listener;

    PhraseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        // Each id must exist in item_phrase, because a null from findViewById fails on
        // setOnClickListener. A tap on one of these children reaches onClick with that child, not
        // with itemView.
        for (int id : new int[]{R.id.tv_content_title, R.id.iv_action_collapse, R.id.iv_action_full, R.id.iv_action_copy,
                R.id.iv_action_speak, R.id.iv_action_share, R.id.iv_action_favorite}) {
            itemView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Stores the position and listener on every bind, so a recycled holder always reports its
     * current row to the current listener.
     */
    void bind(int position, String sourceText, String targetText, boolean expanded, boolean favorite,
              boolean speakSupported, PhrasebookItemClickListener listener) {
        setCurrentPosition(position);
        this.listener = listener;

        tvSourceText.setText(sourceText);
        tvTargetText.setText(targetText);
        if (expanded) {
            llAction.setVisibility(View.VISIBLE);
            // Expanded rows allow up to 100 lines of each text; collapsed rows clip each text to 2
            // lines.
            tvSourceText.setMaxLines(100);
            tvTargetText.setMaxLines(100);
        } else {
            llAction.setVisibility(View.GONE);
            tvSourceText.setMaxLines(2);
            tvTargetText.setMaxLines(2);
        }
        ivActionSpeak.setVisibility(speakSupported ? View.VISIBLE : View.GONE);
        ivActionFavorite.setImageResource(favorite ? R.drawable.ic_option_fav_actived : R.drawable.ic_favourite_blue);
    }

    @Override
    protected void onRecycled() {

    }

    @Override
    public void onClick(View v) {
        // A click that arrives before the first bind is dropped.
        if (listener != null) {
            listener.onItemClick(v, getCurrentPosition());
        }
    }
}
