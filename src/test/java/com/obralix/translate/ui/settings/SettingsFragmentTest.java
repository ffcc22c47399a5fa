/*
 * Drives MainActivity under Robolectric to open the settings screen and check its rows. The speed
 * and voice list dialogs must store the choice in LanguagePreferences, refresh their labels, and
 * set the voice on TextToSpeech, where it is applied again after a restart. The feedback, share,
 * more-apps and rate rows must start the expected intents. Each test builds its own activity
 * controller and resetSettings tears it down and restores speed 1.0 and voice 0. The helpers
 * advance the main looper after each click so fragment transactions and dialogs settle before
 * anything is read.
 */
package com.obralix.translate.ui.settings;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static LanguagePreferences prefs() {
        return DataManager.getInstance().getLanguagePreferences();
    }

    /**
     * Runs the main-looper tasks that fall due within the next 600 ms of Robolectric's clock, not
     * wall time, so delayed posts run; anything delayed longer stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Assigned by each test and torn down in resetSettings, so a test that never builds an
     * activity would make the teardown fail with a NullPointerException.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void resetSettings() {
        // The EventBus and ButterKnife's click debounce outlive the test: run what is queued and take
        // the presenter off the bus.
        idle();
        controller.pause().stop().destroy();
        // Restores the defaults that the speed test expects at its start, which it checks as the
        // "1x" and "Male" labels.
        prefs().setSpeakingSpeed(1.0f);
        prefs().setSpeakingVoice(0);
    }

    /**
     * Clicks the settings icon, idles so the fragment transaction commits, and returns the root
     * view of whatever fragment then sits in R.id.container.
     */
    private static View openSettings(MainActivity activity) {
        activity.findViewById(R.id.iv_setting).performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Clicks the item at the position in the list dialog shown last. */
    private static MaterialDialog pick(View row, int position) {
        row.performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Robolectric does not lay out the dialog's list by itself, and
        // findViewHolderForAdapterPosition gives null for rows never laid out, so a manual measure
        // and a 1000x2000 layout bind the rows; the position must fall inside that area.
        dialog.getRecyclerView().measure(0, 0);
        dialog.getRecyclerView().layout(0, 0, 1000, 2000);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return dialog;
    }

    @Test
    public void speedAndVoiceDialogsSaveTheChoiceAndRefreshTheLabels() throws Exception {
        prefs().setFirstOpen(false);
        // Registered before the activity exists, so the engine created at start-up lists this
        // voice; it is the one the voice dialog's position 1 must select.
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-female", Locale.US, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        View settings = openSettings(activity);
        TextView speed = settings.findViewById(R.id.tv_speaking_speed);
        TextView voice = settings.findViewById(R.id.tv_speaking_voice);
        assertEquals("1x", speed.getText().toString());
        assertEquals("Male", voice.getText().toString());
        assertEquals("Version " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_upgrade_full_version).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_full_version).getVisibility());

        // Item 4 of the speed list is expected to mean 1.5x, seen both in the label and in the
        // stored value, and picking it must close the dialog.
        MaterialDialog speedDialog = pick(settings.findViewById(R.id.btn_speaking_speed), 4);
        assertFalse(speedDialog.isShowing());
        assertEquals("1.5x", speed.getText().toString());
        // A delta of 0 demands an exact match, which holds because 1.5 is exactly representable as
        // a float.
        assertEquals(1.5f, prefs().getSpeakingSpeed(), 0f);

        pick(settings.findViewById(R.id.btn_speaking_voice), 1);
        assertEquals("Female", voice.getText().toString());
        assertEquals(1, prefs().getSpeakingVoice());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("en-us-x-female", shadowOf(tts).getCurrentVoice().getName());

        // The next start speaks in the kept voice once the engine is ready.
        idle();
        // Destroying and rebuilding the activity creates a new engine, so the voice must come from
        // the stored choice of 1, not from the old instance.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never finishes its own setup, so the ready callback is fired by hand;
        // the kept voice is applied only after it.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("en-us-x-female", shadowOf(tts).getCurrentVoice().getName());
    }

    @Test
    public void linkRowsStartTheirIntentsAndRateFallsBackToTheWebPage() {
        prefs().setFirstOpen(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        View settings = openSettings(activity);
        Application app = RuntimeEnvironment.getApplication();

        settings.findViewById(R.id.btn_feedback).performClick();
        // The started intent is a wrapper carrying the real one in EXTRA_INTENT, as
        // Intent.createChooser builds it, so the mail address is read from the inner intent.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:app@support.example", mail.getDataString());
        // Idling between clicks lets queued work from the previous click run before the next row
        // is clicked.
        idle();
        settings.findViewById(R.id.btn_share_app).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        idle();
        settings.findViewById(R.id.btn_more_app).performClick();
        // Unlike feedback and share, this row starts its market intent directly, with no wrapper.
        assertEquals("market://dev?id=Obralix", shadowOf(app).getNextStartedActivity().getDataString());
        idle();

        // No store app: the rate link opens the store's web page.
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Only the web address gets a resolving activity; with checkActivities(true) Robolectric
        // throws ActivityNotFoundException for any started intent that nothing resolves, such as
        // the store's market link, and the app must then fall back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.btn_rate_us).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
