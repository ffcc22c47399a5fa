// Stand-in for the ad consent SDK helper (com.utils.ConsentHelper): answers at once "consent given, ads may show", no network.
package com.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentHelper {

    public interface Callback {
        void onConsentResult(boolean hideAds);
    }

    private ConsentHelper() {
    }

    /** Calls back on the main thread with false (ads are not hidden). */
    public static void request(Activity activity, Callback callback) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onConsentResult(false);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onConsentResult(false));
        }
    }

    public static void release() {
    }
}
