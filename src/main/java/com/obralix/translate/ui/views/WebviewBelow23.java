/*
 * Forwards every scroll offset change of the web view to at most one listener, passing the view
 * with its new and old offsets. The listener can be replaced at any time, and while it is null
 * scrolling still works but nobody is told.
 */
package com.obralix.translate.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * A WebView that reports scrolling through its own listener, for APIs before 23, which have no
 * View.OnScrollChangeListener.
 */
public class WebviewBelow23 extends WebView {

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollChangeListener scrollChangeListener;

    public WebviewBelow23(Context context) {
        super(context);
    }

    public WebviewBelow23(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebviewBelow23(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change first, so the listener hears of it only after the web
        // view's own scroll handling is done.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
