package com.obralix.translate.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The address field. A touch that is about to give it focus first calls the OnPreFocusListener,
 * so the field can be filled before it takes focus and selects its text.
 */
public class SearchView extends AppCompatAutoCompleteTextView {

    public interface OnPreFocusListener {
        void onPreFocus();
    }

    private OnPreFocusListener preFocusListener;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreFocusListener(OnPreFocusListener listener) {
        this.preFocusListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch's ACTION_UP is where the field takes focus (in super.onTouchEvent).
        if (event.getAction() == MotionEvent.ACTION_UP && !hasFocus() && preFocusListener != null) {
            preFocusListener.onPreFocus();
        }
        return super.onTouchEvent(event);
    }
}
