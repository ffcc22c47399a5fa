/*
 * Static helpers over system services and small values: toasts, the clipboard, the soft keyboard
 * and the connectivity state, plus a null-tolerant collection check and first-letter capitalising.
 * Each service lookup copes with a null manager by doing nothing or by reporting no network.
 */
package com.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Collection;

/**
 * Toasts, the clipboard, the keyboard and the network state.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static void showToast(Context context, int messageRes) {
        showToast(context, messageRes, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int messageRes, int duration) {
        // A null context shows nothing; the resource overloads show the toast even when the string
        // is empty.
        if (context != null) {
            Toast.makeText(context, messageRes, duration).show();
        }
    }

    public static void showToast(Context context, String message) {
        // Unlike the resource overloads, a null or empty message is silently dropped.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip label is "text"; the new clip replaces whatever primary clip was there.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request the input method may ignore, and the view usually needs
            // focus for it to take effect.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard that the view opened in the activity.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The window token of the given view identifies which window's keyboard to hide; a
            // null view leaves the keyboard as it is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager and no active network both count as offline, and an active network that is
        // not connected also yields false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Capitalises the first letter, so names read the same in every list.
     */
    public static String normalizeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first char changes and the rest is kept, e.g. "español" becomes "Español"; null
        // and "" are returned as they are.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
