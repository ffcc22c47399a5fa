package com.obralix.translate.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obralix.translate.pro.R;

import java.util.Collection;
import java.util.Locale;

/**
 * Emptiness checks, language names and image loading.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The language's name in the app's language, from the locale ("auto" is the detect entry).
     */
    public static String getLanguageName(Context context, String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return "";
        }
        if ("auto".equals(languageCode)) {
            return context.getString(R.string.lbl_auto_detect);
        }
        Locale appLocale = context.getResources().getConfiguration().getLocales().get(0);
        return Locale.forLanguageTag(languageCode).getDisplayName(appLocale);
    }
}
