package com.obralix.translate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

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

    /**
     * Shows a drawable in the image view, with the placeholder while it loads.
     */
    public static void loadImage(Context context, int resourceId, int placeholder, ImageView imageView) {
        Glide.with(context).load(resourceId).placeholder(placeholder).into(imageView);
    }

    /**
     * Shows the image at the uri as a bitmap; the listener hears when it is ready or has failed.
     * The bitmap is neither downsampled nor cropped to the view (the view scales it when drawn),
     * so the listener gets the whole picture at full resolution, as recognition needs it.
     */
    public static void loadImageWithListener(Context context, Uri uri, int placeholder, ImageView imageView,
                                             RequestListener<Bitmap> listener) {
        Glide.with(context).asBitmap().load(uri).placeholder(placeholder).downsample(DownsampleStrategy.NONE)
                .dontTransform().listener(listener).into(imageView);
    }
}
