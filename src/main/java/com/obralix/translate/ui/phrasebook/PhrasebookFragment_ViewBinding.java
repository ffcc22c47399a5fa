/*
 * Resolves seventeen views of PhrasebookFragment's layout into its fields in the constructor and
 * attaches debouncing click listeners. The search-clear, back and search buttons all call
 * onToolbarActionClick with the clicked view; the download button calls onClickDownloadPhrasebook.
 * unbind sets every field to null, removes the four listeners, and throws if called a second time.
 */
package com.obralix.translate.ui.phrasebook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;
import com.obralix.translate.ui.views.SwitchLanguagesView;

/**
 * Fills PhrasebookFragment's bound view fields and wires its toolbar and download clicks.
 */
public class PhrasebookFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is how the double-unbind check tells the state.
     */
    private PhrasebookFragment target;

    /**
     * The four views holding listeners are kept so unbind can detach them. Each listener captures
     * the fragment, so leaving them attached would keep the fragment reachable from its views.
     */
    private View backView;
    private View searchButtonView;
    private View clearTextView;
    private View downloadView;

    public PhrasebookFragment_ViewBinding(PhrasebookFragment target, View source) {
        this.target = target;
        // Reused for each view that is both a field and a click source.
        View view;
        target.switchLanguagesView = Utils.findRequiredViewAsType(source, R.id.toolbar_switch_language, "field 'switchLanguagesView'", SwitchLanguagesView.class);
        target.toolbarSearchIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_search_icon, "field 'toolbarSearchIcon'", ImageView.class);
        target.toolbarSearchEditText = Utils.findRequiredViewAsType(source, R.id.toolbar_search_view, "field 'toolbarSearchEditText'", EditText.class);
        // One lookup serves both the field and the listener; castView throws if the found view is
        // not an ImageView.
        view = Utils.findRequiredView(source, R.id.toolbar_search_clear_text, "field 'toolbarSearchClearText' and method 'onToolbarActionClick'");
        target.toolbarSearchClearText = Utils.castView(view, R.id.toolbar_search_clear_text, "field 'toolbarSearchClearText'", ImageView.class);
        clearTextView = view;
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a double tap
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed so the one handler can tell the clear, back and
                // search buttons apart by id.
                target.onToolbarActionClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onToolbarActionClick'");
        target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToolbarActionClick(clicked);
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_search_button, "field 'toolbarSearchButton' and method 'onToolbarActionClick'");
        target.toolbarSearchButton = Utils.castView(view, R.id.toolbar_search_button, "field 'toolbarSearchButton'", ImageView.class);
        searchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToolbarActionClick(clicked);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarSearchLayout = Utils.findRequiredViewAsType(source, R.id.rl_search_layout, "field 'toolbarSearchLayout'", RelativeLayout.class);
        target.rvListContent = Utils.findRequiredViewAsType(source, R.id.rv_list_content, "field 'rvListContent'", RecyclerView.class);
        target.btStatusAction = Utils.findRequiredViewAsType(source, R.id.bt_status_action, "field 'btStatusAction'", Button.class);
        target.tvStatusDescription = Utils.findRequiredViewAsType(source, R.id.tv_status_description, "field 'tvStatusDescription'", TextView.class);
        // The download button gets a field and a listener that takes no view argument.
        view = Utils.findRequiredView(source, R.id.bt_download_phrasebook, "field 'btnDownloadPhrasebook' and method 'onClickDownloadPhrasebook'");
        target.btnDownloadPhrasebook = Utils.castView(view, R.id.bt_download_phrasebook, "field 'btnDownloadPhrasebook'", Button.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickDownloadPhrasebook();
            }
        });
        // Kept as a plain View, so only the id is checked, not the class.
        target.vContentStatus = Utils.findRequiredView(source, R.id.ll_content_status, "field 'vContentStatus'");
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
        target.mAdHolder = Utils.findRequiredViewAsType(source, R.id.rl_empty_ad_view, "field 'mAdHolder'", ViewGroup.class);
        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.sv_empty_ad_container, "field 'mAdContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        PhrasebookFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind throw at the check above.
        this.target = null;

        target.switchLanguagesView = null;
        target.toolbarSearchIcon = null;
        target.toolbarSearchEditText = null;
        target.toolbarSearchClearText = null;
        target.toolbarBack = null;
        target.toolbarTitle = null;
        target.toolbarSearchButton = null;
        target.toolbar = null;
        target.toolbarSearchLayout = null;
        target.rvListContent = null;
        target.btStatusAction = null;
        target.tvStatusDescription = null;
        target.btnDownloadPhrasebook = null;
        target.vContentStatus = null;
        target.llLoading = null;
        target.mAdHolder = null;
        target.mAdContainer = null;

        // Removing the listeners drops the captured fragment from these views before the
        // references are cleared.
        clearTextView.setOnClickListener(null);
        clearTextView = null;
        backView.setOnClickListener(null);
        backView = null;
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
    }
}
