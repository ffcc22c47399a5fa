/*
 * Looks up each view the fragment uses in source by id and stores it on the fragment, so it must
 * run after the fragment's layout is inflated. A missing view, or one of the wrong type, throws
 * with the field's name in its message. unbind clears every field set here and detaches the more
 * button's listener, so the fragment no longer references these views.
 */
package com.obralix.translate.ui.website;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.anthonycr.progress.AnimatedProgressBar;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.views.PickLanguagesView;
import com.obralix.translate.ui.views.SearchView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Fills WebsiteFragment's bound view fields and wires its more button. unbind may run only once
 * per binding.
 */
public class WebsiteFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is what makes a second unbind throw.
     */
    private WebsiteFragment target;

    /**
     * Kept only so unbind can detach the listener, which holds a reference to target.
     */
    private View moreView;

    public WebsiteFragment_ViewBinding(WebsiteFragment target, View source) {
        this.target = target;
        View view;
        target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSearch = Utils.findRequiredViewAsType(source, R.id.toolbar_address, "field 'mSearch'", SearchView.class);
        target.mSearchAction = Utils.findRequiredViewAsType(source, R.id.toolbar_address_action, "field 'mSearchAction'", ImageView.class);
        target.mToolbarPickLanguage = Utils.findRequiredViewAsType(source, R.id.toolbar_pick_language, "field 'mToolbarPickLanguage'", PickLanguagesView.class);
        target.mSearchProgressBar = Utils.findRequiredViewAsType(source, R.id.toolbar_progressbar, "field 'mSearchProgressBar'", AnimatedProgressBar.class);
        target.mTranslateProgressBar = Utils.findRequiredViewAsType(source, R.id.toolbar_progressbar_loop, "field 'mTranslateProgressBar'", SmoothProgressBar.class);
        target.mEmptyAdContainer = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mEmptyAdContainer'", ViewGroup.class);
        target.mEmptyAdHolder = Utils.findRequiredViewAsType(source, R.id.rl_empty_ad_view, "field 'mEmptyAdHolder'", ViewGroup.class);
        // The more button is looked up without a type because only its click is wired; the
        // description names the handler for the error message if the view is missing.
        view = Utils.findRequiredView(source, R.id.toolbar_more, "method 'onToolbarActionClick'");
        moreView = view;
        // DebouncingOnClickListener ignores clicks that follow each other too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The click goes to the constructor's target parameter, which stays set after
                // this.target is cleared, so unbind removes this listener to stop clicks reaching
                // the fragment.
                target.onToolbarActionClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        WebsiteFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so any later call hits the guard above.
        this.target = null;

        target.mWebview = null;
        target.mToolbar = null;
        target.mSearch = null;
        target.mSearchAction = null;
        target.mToolbarPickLanguage = null;
        target.mSearchProgressBar = null;
        target.mTranslateProgressBar = null;
        target.mEmptyAdContainer = null;
        target.mEmptyAdHolder = null;

        // Removing the listener drops its hold on the fragment, which the button could otherwise
        // keep alive.
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
