/*
 * Covers MainActivity's start-up and navigation under Robolectric: the tab bar and its highlight
 * colours, the first-open language dialog, storage permission handling, the More menu and its
 * sub-screens, tab state across recreation, and the back-key chain that ends in an exit dialog. It
 * also covers the exit broadcast, the licence refusal dialog and the locale-change broadcast. Most
 * tests call start, which clears the first-open flag, builds and sets up the activity, and idles
 * 600 ms of simulated time; click idles the same amount after each tap. The default Locale is put
 * back after each test because one test changes it.
 */
package com.obralix.translate.ui.main;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obralix.translate.BaseApplication;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.favorite.FavoriteFragment;
import com.obralix.translate.ui.home.HomeFragment;
import com.obralix.translate.ui.languages.ListLanguagesFragmentTest;
import com.obralix.translate.ui.recent.RecentFragment;
import com.obralix.translate.ui.recognize.RecognizeFragment;
import com.obralix.translate.ui.settings.SettingsFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import static com.obralix.translate.ui.recent.RecentFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Captured when the test instance is created, before the test body runs, so restoreLocale can
     * undo any Locale.setDefault made in the test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static LanguagePreferences prefs() {
        return DataManager.getInstance().getLanguagePreferences();
    }

    /** Starts the app as a returning user (no first-open dialog). */
    private static MainActivity start() {
        prefs().setFirstOpen(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(600);
    }

    private static int color(int id) {
        // Resolves a colour resource to its int value so it can be compared directly with
        // TextView.getCurrentTextColor.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void startShowsTabBarAndTranslateTab() {
        MainActivity activity = start();

        // The selected tab's label is drawn in colorPrimary; the tab tests below use that colour
        // as the highlight check.
        assertEquals("Translate", ((TextView) activity.findViewById(R.id.tv_translate)).getText().toString());
        assertEquals(color(R.color.colorPrimary), ((TextView) activity.findViewById(R.id.tv_translate)).getCurrentTextColor());
        assertEquals("Voice", ((TextView) activity.findViewById(R.id.tv_voice)).getText().toString());
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_image)).getText().toString());
        assertEquals("More", ((TextView) activity.findViewById(R.id.tv_more)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_setting).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && f.isResumed()));
    }

    @Test
    public void firstOpenOffersSortedLanguagesWithDeviceDefaultsAndSavesThePair() {
        // With a French device locale, the first-open defaults become fr as source and en-US as
        // target, and the first-open flag is already cleared before the dialog is confirmed.
        Locale.setDefault(Locale.FRANCE);
        // start() is not used because it would clear the first-open flag that brings up the
        // dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(600);

        // English names sorted: English (United States), French, German, ... so fr is index 1.
        assertEquals("fr", prefs().getSourceLanguage());
        assertEquals("en-US", prefs().getTargetLanguage());
        assertFalse(prefs().isFirstOpen());

        // The language dialog is picked out by its source spinner, because other dialogs can be
        // showing at the same time.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.findViewById(R.id.sp_source) != null)
                .findFirst().get();
        ((android.widget.Spinner) dialog.findViewById(R.id.sp_target)).setSelection(2);
        // In the sorted list, index 0 is English (United States), 1 is French and 2 is German.
        // Confirming should therefore switch the target to de, put de ahead of fr in the recents
        // and post a target event, which the reused collector records only around the click.
        ListLanguagesFragmentTest.Events listener = new ListLanguagesFragmentTest.Events();
        EventBus.getDefault().register(listener);
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
        } finally {
            // Unregistering in finally removes the collector from the default EventBus even when
            // the click throws.
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(listener.posted.contains(AppEvent.CHANGED_LANGUAGE_TARGET));

        assertEquals("de", prefs().getTargetLanguage());
        assertEquals("de", prefs().getRecentLanguages().get(0));
        assertEquals("fr", prefs().getRecentLanguages().get(1));
    }

    @Test
    public void grantedStoragePreparesDataAndCacheOnce() {
        // Granting the permission before start lets start-up mark both external data and cache as
        // ready without a permission result being delivered.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();

        assertTrue(prefs().isExternalDataReady());
        assertTrue(prefs().isExternalCacheReady());
    }

    @Test
    public void deniedStorageAsksAgainThenOpensTheAppSettings() {
        MainActivity activity = start();
        // RxPermissions makes its request through a RequestFragment, so handing that fragment a
        // denied result acts as the user refusing.
        Fragment requester = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RxPermissions.RequestFragment).findFirst().get();
        requester.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);

        // The denial should bring up a MaterialDialog whose positive action opens the app's
        // details settings for result with request code 10, while external data stays not ready.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(10, settings.requestCode);
        assertFalse(prefs().isExternalDataReady());
    }

    @Test
    public void tabsHighlightAndMoreMenuOpensSubScreens() {
        MainActivity activity = start();
        TextView translate = activity.findViewById(R.id.tv_translate);
        TextView voice = activity.findViewById(R.id.tv_voice);
        TextView more = activity.findViewById(R.id.tv_more);

        // Each tab click should move the colorPrimary highlight to the new tab and return the
        // previous tab to the platform's secondary_text_light colour.
        click(activity, R.id.ll_tab_voice);
        assertEquals(color(R.color.colorPrimary), voice.getCurrentTextColor());
        assertEquals(color(android.R.color.secondary_text_light), translate.getCurrentTextColor());

        click(activity, R.id.ll_tab_more);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tab_more).getVisibility());
        assertEquals(color(R.color.colorPrimary), more.getCurrentTextColor());
        assertEquals(color(android.R.color.secondary_text_light), voice.getCurrentTextColor());

        // Choosing Favorite closes the More menu, shows FavoriteFragment in content_sub_main,
        // highlights its entry and makes tab 4 current.
        click(activity, R.id.ll_favorite);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tab_more).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_sub_main) instanceof FavoriteFragment);
        assertEquals(color(R.color.colorPrimary),
                ((TextView) activity.findViewById(R.id.tv_favorite)).getCurrentTextColor());
        assertEquals(4, activity.getCurrentTab());

        // Another sub-tab screen replaces the open one.
        click(activity, R.id.ll_tab_more);
        click(activity, R.id.ll_recent);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_sub_main) instanceof RecentFragment);
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FavoriteFragment));

        // The image detour keeps the open sub-tab screen (moreTabPending).
        click(activity, R.id.ll_tab_image);
        // Camera opens RecognizeFragment in the main container. Backing out empties that
        // container, while the Recent sub-screen and the More highlight remain.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RecognizeFragment);
        activity.onBackPressed();
        idle(600);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_sub_main) instanceof RecentFragment);
        assertEquals(color(R.color.colorPrimary), more.getCurrentTextColor());

        // Leaving tab 4 removes the sub-tab screen.
        click(activity, R.id.ll_tab_translate);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_sub_main));
        assertEquals(color(R.color.colorPrimary), translate.getCurrentTextColor());
    }

    @Test
    public void currentTabIsRestoredOnRecreate() throws InterruptedException {
        // Built through a controller, not start(), so the same controller can recreate the
        // activity later.
        prefs().setFirstOpen(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(600);
        click(controller.get(), R.id.ll_tab_voice);

        // After recreate, controller.get() returns the new instance that received the saved state,
        // so every later lookup goes through the controller again.
        controller.recreate();
        idle(600);

        // Tab 1 is the Voice tab clicked before the recreate.
        assertEquals(1, controller.get().getCurrentTab());
        assertEquals(color(R.color.colorPrimary),
                ((TextView) controller.get().findViewById(R.id.tv_voice)).getCurrentTextColor());

        // A restored Recent screen stays highlighted, and back leaves its selection mode first.
        DataManager.getInstance().addHistory(new TranslationItem("en-US", "fr", "one", "un"));
        click(controller.get(), R.id.ll_tab_more);
        click(controller.get(), R.id.ll_recent);
        controller.recreate();
        idle(600);
        MainActivity activity = controller.get();
        assertEquals(color(R.color.colorPrimary), ((TextView) activity.findViewById(R.id.tv_recent)).getCurrentTextColor());
        // Uses RecentFragmentTest's helper to wait for the loading indicator to hide before the
        // toolbar is touched.
        waitFor(() -> activity.findViewById(R.id.list_loading).getVisibility() == View.GONE);
        // Delete switches Recent to its action toolbar; the first back press should only restore
        // the normal toolbar and keep RecentFragment open.
        click(activity, R.id.toolbar_delete);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_toolbar_action).getVisibility());
        activity.onBackPressed();
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_toolbar_normal).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_sub_main) instanceof RecentFragment);
    }

    @Test
    public void backClosesMenuThenScreensThenAsksToExit() {
        MainActivity activity = start();
        click(activity, R.id.ll_tab_more);
        // No idle follows this back press, so the More menu is expected to hide during the call
        // itself.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tab_more).getVisibility());

        click(activity, R.id.iv_setting);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        activity.onBackPressed();
        idle(100);
        // Back removes Settings from the main container without finishing; the next back, with
        // nothing left to close, shows the exit dialog with its ad container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle(100);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.ll_ads_container_exit));
    }

    @Test
    public void exitDialogNeverShowAgainIsKeptAndYesExits() {
        MainActivity activity = start();
        activity.onBackPressed();
        idle(100);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) exit.findViewById(R.id.cb_never_show_again)).setChecked(true);
        // Ticking the box alone clears the show-exit-dialog preference, before any button is
        // pressed.
        assertFalse(prefs().isShowExitDialog());

        // Yes finishes the activity. A second start then reads the cleared preference and finishes
        // on the first back press, without a dialog.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        assertTrue(activity.isFinishing());

        // The next start exits on back without asking.
        MainActivity next = start();
        next.onBackPressed();
        idle(100);
        assertTrue(next.isFinishing());
    }

    @Test
    public void exitBroadcastClosesOtherInstancesOnly() {
        MainActivity activity = start();
        // The extra carries the sender's hash code: an instance ignores its own value and finishes
        // on any other. The second putExtra on the same key replaces the first, so the second send
        // carries hashCode() + 1.
        Intent exit = new Intent("com.obralix.translate.pro.INTENT_FILTER_RECEIVER_EXIT_APP");

        activity.sendBroadcast(exit.putExtra("com.obralix.translate.pro.EXTRA_HASH_CODE", activity.hashCode()));
        idle(100);
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(exit.putExtra("com.obralix.translate.pro.EXTRA_HASH_CODE", activity.hashCode() + 1));
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedLicenceAsksThenExits() {
        MainActivity activity = start();
        // The licence refusal is the AlertDialog still showing after start; its message is
        // compared with the refusal string resource.
        AlertDialog licence = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing()).findFirst().get();
        assertEquals(activity.getString(R.string.message_license_refused),
                ((TextView) licence.findViewById(android.R.id.message)).getText().toString());

        // The positive button finishes the activity.
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedLicenceExitsAtOnceWhenNotAskingFirst() {
        // Writing confirm_exit as false into the language_preferences file before start makes
        // start-up finish at once, without the refusal dialog.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("language_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("confirm_exit", false).commit();

        assertTrue(start().isFinishing());
    }

    @Test
    public void localeChangeMarksTheApplication() {
        start();
        // Sent on the application context after start; BaseApplication is then expected to report
        // that the locale changed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle(100);

        assertTrue(BaseApplication.getInstance().isLocaleChanged());
    }
}
