/*
 * Builds and launches the intents that leave the app: a mailto feedback chooser, the store's
 * developer and app pages, and a plain-text share of the app's store link. Every launch goes
 * through start, which adds FLAG_ACTIVITY_NEW_TASK so a non-activity Context can be passed in.
 * openStore tries the market: URI first and falls back to the https page on Google Play.
 */
package com.obralix.translate.utils.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obralix.translate.pro.R;

/**
 * The settings screen's links out of the app: feedback mail, the maker's other apps, rating and
 * sharing this app.
 */
public final class AppLinks {

    private static final String FEEDBACK_EMAIL = "app@support.example";
    private static final String DEVELOPER_ID = "Obralix";

    private AppLinks() {
    }

    public static void sendFeedback(Context context) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        // The subject is the title_feedback string formatted with the app's name.
        mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.title_feedback, context.getString(R.string.app_name)));
        start(context, Intent.createChooser(mail, context.getString(R.string.title_send_feedback)));
    }

    public static void openMoreApps(Context context) {
        openStore(context, "market://dev?id=" + DEVELOPER_ID,
                "https://play.google.com/store/apps/developer?id=" + DEVELOPER_ID);
    }

    public static void openRateUs(Context context) {
        openStore(context, "market://details?id=" + context.getPackageName(),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The shared text is the app name on one line followed by the Play details link built from
        // this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        start(context, Intent.createChooser(share, context.getString(R.string.title_share_using)));
    }

    /**
     * Opens the store app, or the store's web page when no store app is installed.
     */
    private static void openStore(Context context, String marketUrl, String webUrl) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles market:
            // URIs; the https page is then opened instead. The fallback launch is outside the try,
            // so its own exception reaches the caller.
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    private static void start(Context context, Intent intent) {
        // startActivity from a Context that is not an activity needs a new task; the flag is added
        // to every intent, including choosers.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
