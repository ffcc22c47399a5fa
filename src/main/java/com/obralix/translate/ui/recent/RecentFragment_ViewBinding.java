/*
 * Connects RecentFragment's fields to the views of its inflated layout and routes clicks from five
 * toolbar views to the fragment's onToolbarItemClick. The constructor looks up each view by id and
 * stores it in the matching fragment field. For clickable views it also installs a debouncing
 * click listener and keeps the view in a private field. unbind reverses this by clearing every
 * fragment field and removing each listener, and it may be called only once per binding.
 */
package com.obralix.translate.ui.recent;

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

public class RecentFragment_ViewBinding implements Unbinder {
    private RecentFragment target;
    /**
     * Each lookup is a required one: a missing id makes the library fail at bind time, with the
     * quoted description naming the field or method involved.
     */
    public RecentFragment_ViewBinding(RecentFragment target, View source) {
        this.target = target;
        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mToolbarNormalLayout = Utils.findRequiredView(source, R.id.rl_toolbar_normal, "field 'mToolbarNormalLayout'");
        target.mToolbarActionLayout = Utils.findRequiredView(source, R.id.rl_toolbar_action, "field 'mToolbarActionLayout'");
        target.mTextViewActionToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_title_action, "field 'mTextViewActionToolbar'", TextView.class);
        target.mTextViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTextViewToolbar'", TextView.class);
        // The select-all toggle is both a field and a click source, so the found view is cast for
        // the field and also kept for its listener.
        view = Utils.findRequiredView(source, R.id.toolbar_toggle_select_action, "field 'ivToggleSelectAction' and method 'onToolbarItemClick'");
        target.ivToggleSelectAction = Utils.castView(view, R.id.toolbar_toggle_select_action, "field 'ivToggleSelectAction'", ImageView.class);
        toggleSelectView = view;
        // Every listener forwards the clicked view, so that onToolbarItemClick can switch on its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToolbarItemClick(clicked);
            }
        });
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'pbLoading'", ProgressBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'mRecyclerView'", RecyclerView.class);
        target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'tvEmptyView'", TextView.class);
        target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyLayout'", LinearLayout.class);
        target.mAdHolder = Utils.findRequiredViewAsType(source, R.id.rl_empty_ad_view, "field 'mAdHolder'", ViewGroup.class);
        // The remaining toolbar views are only click sources and get no fragment field.
        view = Utils.findRequiredView(source, R.id.toolbar_delete, "method 'onToolbarItemClick'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToolbarItemClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_delete_action, "method 'onToolbarItemClick'");
        deleteActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToolbarItemClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onToolbarItemClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToolbarItemClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_config, "method 'onToolbarItemClick'");
        configView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToolbarItemClick(clicked);
            }
        });
    }

    /**
     * Kept only so that unbind can detach their listeners.
     */
    private View toggleSelectView;
    private View deleteView;
    private View deleteActionView;
    private View backView;
    private View configView;

    @Override
    public void unbind() {
        RecentFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields releases the fragment's references to its views; the fragment calls
        // this from onDestroyView.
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

        // The listeners are removed so the views stop calling into the fragment after unbinding.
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
