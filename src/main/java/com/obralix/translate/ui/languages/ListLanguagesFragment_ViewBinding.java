/*
 * Binds ListLanguagesFragment's title text and language list from the inflated layout in one pass
 * and sends taps on the back icon to onBackClick through a debouncing listener. unbind then clears
 * both fields and detaches that listener, so the fragment's views stop holding the fragment.
 */
package com.obralix.translate.ui.languages;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

/**
 * Fills ListLanguagesFragment's bound view fields and wires its back click. unbind may run only
 * once per binding.
 */
public class ListLanguagesFragment_ViewBinding implements Unbinder {
    private ListLanguagesFragment target;

    /**
     * Kept so unbind can remove the listener; the anonymous listener captures the fragment.
     */
    private View backView;

    public ListLanguagesFragment_ViewBinding(ListLanguagesFragment target, View source) {
        this.target = target;
        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvLanguages = Utils.findRequiredViewAsType(source, R.id.rv_languages, "field 'rvLanguages'", RecyclerView.class);
        // findRequiredView throws when the layout lacks iv_back, so a layout change without this
        // id fails at bind time.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        ListLanguagesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind hit the null check above.
        this.target = null;

        target.tvTitle = null;
        target.rvLanguages = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
