/*
 * Binds FavoriteFragment's annotated view fields to the views with matching ids in its layout and
 * routes five toolbar buttons to onToolbarItemClick, then undoes both in unbind. Every lookup is
 * required, so a missing id or a wrong type fails at bind time with a message naming the field or
 * method. The click listeners are ButterKnife's debouncing listeners, which ignore a click that
 * follows another in quick succession. The clicked views are kept in fields so unbind can detach
 * their listeners, letting those views drop their reference to the fragment.
 */
package com.obralix.translate.ui.favorite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

public class FavoriteFragment_ViewBinding implements Unbinder {

    /**
     * Cleared on the first unbind; a null value marks the bindings as already released.
     */
    private FavoriteFragment target;

    /**
     * Held only so unbind can remove the click listeners; of these five, the fragment keeps a
     * field for the toggle-select view alone.
     */
    private View toggleSelectView;
    private View deleteView;
    private View deleteActionView;
    private View backView;
    private View configView;

    public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mToolbarNormalLayout = Utils.findRequiredView(source, R.id.rl_toolbar_normal, "field 'mToolbarNormalLayout'");
        target.mToolbarActionLayout = Utils.findRequiredView(source, R.id.rl_toolbar_action, "field 'mToolbarActionLayout'");
        target.mTextViewActionToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_title_action, "field 'mTextViewActionToolbar'", TextView.class);
        target.mTextViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTextViewToolbar'", TextView.class);
        View view;
        // One lookup serves both the field and the click binding: the view is found as a plain
        // View, kept for unbind, then cast to ImageView for the fragment.
        view = Utils.findRequiredView(source, R.id.toolbar_toggle_select_action, "field 'ivToggleSelectAction' and method 'onToolbarItemClick'");
        target.ivToggleSelectAction = Utils.castView(view, R.id.toolbar_toggle_select_action, "field 'ivToggleSelectAction'", ImageView.class);
        toggleSelectView = view;
        // All five listeners call the same method, which tells the buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarItemClick(v);
            }
        });
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'pbLoading'", ProgressBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'mRecyclerView'", RecyclerView.class);
        target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'tvEmptyView'", TextView.class);
        target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyLayout'", LinearLayout.class);
        target.mAdHolder = Utils.findRequiredViewAsType(source, R.id.rl_empty_ad_view, "field 'mAdHolder'", ViewGroup.class);
        // The remaining four buttons have no fragment field, only a click binding.
        view = Utils.findRequiredView(source, R.id.toolbar_delete, "method 'onToolbarItemClick'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_delete_action, "method 'onToolbarItemClick'");
        deleteActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onToolbarItemClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_config, "method 'onToolbarItemClick'");
        configView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarItemClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FavoriteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes any later unbind throw instead of clearing twice.
        this.target = null;

        target.mToolbar = null;
        target.mToolbarNormalLayout = null;
        target.mToolbarActionLayout = null;
        target.mTextViewActionToolbar = null;
        target.mTextViewToolbar = null;
        target.ivToggleSelectAction = null;
        target.pbLoading = null;
        target.mRecyclerView = null;
        target.tvEmptyView = null;
        target.llEmptyLayout = null;
        target.mAdHolder = null;

        // Removing the listeners stops these views from calling back into the fragment after its
        // fields have been cleared.
        toggleSelectView.setOnClickListener(null);
        toggleSelectView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        deleteActionView.setOnClickListener(null);
        deleteActionView = null;
        backView.setOnClickListener(null);
        backView = null;
        configView.setOnClickListener(null);
        configView = null;
    }
}
