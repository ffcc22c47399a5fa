package com.obralix.translate.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obralix.translate.pro.R;

import java.util.Locale;

/**
 * Flags and sharing of translations.
 */
public final class TranslateUtils {

    private TranslateUtils() {
    }

    /**
     * The drawable flag_<code> (en-US gives flag_en_us); an unknown code shows the auto flag.
     */
    public static int getFlagResource(Context context, String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return R.drawable.flag_auto;
        }
        String name = "flag_" + languageCode.toLowerCase(Locale.US).replace('-', '_');
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.flag_auto;
    }

    /**
     * Shares both sides of a translation as plain text, each under its language's name.
     */
    public static void shareText(Context context, String sourceLanguage, String targetLanguage, String sourceText,
                                 String targetText) {
        String text = CollectionUtils.getLanguageName(context, sourceLanguage) + ":\n" + sourceText + "\n\n"
                + CollectionUtils.getLanguageName(context, targetLanguage) + ":\n" + targetText;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(share, context.getString(R.string.title_share_using));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
