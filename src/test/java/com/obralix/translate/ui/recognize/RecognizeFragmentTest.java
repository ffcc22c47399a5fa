/*
 * Tests the image recognition screen: the text tab, the object tab at index 1, the guide overlay,
 * language prompts, the network check and the free object quota. Each test starts StubServer on a
 * free port, points the server URL at it, turns off first-open and the guide, sets the target to
 * fr, grants camera and storage permissions and only then builds MainActivity. Images are copied
 * from test resources under "recognize/" into the cache directory. They reach the screen through
 * the chooser result for the pick button, or through the "cameraview.image" system property for
 * the shutter. Target changes are written to preferences and announced with
 * CHANGED_LANGUAGE_TARGET.
 */
package com.obralix.translate.ui.recognize;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obralix.stub.StubServer;
import com.obralix.translate.AppConstants;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.ui.main.MainActivity;
import com.obralix.translate.ui.recognize.object.RecognizeObjectDialogFragment;
import com.obralix.translate.ui.recognize.text.RecognizeTextFragment;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognizeFragmentTest {

    /**
     * A new server for each test, stopped in stop().
     */
    private HttpServer server;
    private MainActivity activity;
    private RecognizeFragment recognize;

    @Before
    public void start() throws IOException {
        server = StubServer.start(0);
        prefs().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        prefs().setFirstOpen(false);
        prefs().setShowRecognizeGuide(false);
        prefs().setTargetLanguage("fr");
        // Granted on the application before the activity exists, so the permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void stop() {
        server.stop(0);
        // The camera image property is global to the JVM and is cleared so that no later test gets
        // a picture.
        System.clearProperty("cameraview.image");
    }

    private void openRecognize() {
        activity.findViewById(R.id.ll_tab_image).performClick();
        idle();
        // The image tab puts RecognizeFragment into R.id.container.
        recognize = (RecognizeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static LanguagePreferences prefs() {
        return DataManager.getInstance().getLanguagePreferences();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Idles the main thread until the condition holds, for work on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean click(int id) {
        recognize.getView().findViewById(id).performClick();
        idle();
        // Returns true so that it can open a && chain in a waitFor condition, which repeats the
        // click on every round.
        return true;
    }

    private Fragment result() {
        // The result screen in R.id.frame_recognize, or null when none is shown.
        return recognize.getChildFragmentManager().findFragmentById(R.id.frame_recognize);
    }

    private static File resource(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A missing resource gives a null stream, and the copy then fails. REPLACE_EXISTING lets a
        // second copy of the same name overwrite the first.
        try (InputStream in = RecognizeFragmentTest.class.getClassLoader().getResourceAsStream("recognize/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Picks the image in the chooser that the pick button opened. */
    private void pick(String image) throws IOException {
        // Taking the recorded intent also removes it from the recorded ones. The RESULT_OK reply
        // that follows carries a file Uri of the copied image.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(chooser);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(resource(image))));
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void changeTarget(String language) {
        prefs().setTargetLanguage(language);
        EventBus.getDefault().post(AppEvent.CHANGED_LANGUAGE_TARGET);
    }

    @Test
    public void pickedImageWithPrintedWordsShowsItsLinesAndTranslation() throws Exception {
        openRecognize();
        // The first tap may come before the recognizer is ready: it then only says so
        waitFor(() -> click(R.id.iv_pick_image) && shadowOf(activity).peekNextStartedActivityForResult() != null);
        pick("words.png");

        View text = result().getView();
        waitFor(() -> !text(text, R.id.tv_target_text).isEmpty());
        // Each recognized line keeps its own line, joined with \n, and the translation keeps the
        // same layout.
        assertEquals("Hello world\ngood morning", text(text, R.id.tv_source_text));
        assertEquals("Bonjour monde\nbon matin", text(text, R.id.tv_target_text));

        changeTarget("de");
        // The change of target alone retranslates the shown lines into German.
        waitFor(() -> text(text, R.id.tv_target_text).equals("Hallo Welt\ngut Morgen"));

        activity.onBackPressed();
        idle();
        // Back closes only the result. The camera is open again and the same RecognizeFragment
        // stays in the container.
        assertNull(result());
        assertTrue(recognize.cameraView.isCameraOpened());
        assertSame(recognize, activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void leavingRightAfterPickingATextImageIsSafe() throws Exception {
        openRecognize();
        waitFor(() -> click(R.id.iv_pick_image) && shadowOf(activity).peekNextStartedActivityForResult() != null);
        pick("words.png");
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        // The first back closes the result and the second leaves the screen, so the container is
        // empty. The test passes only if no error occurs along the way.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void pickedImageOnTheObjectTabGivesItsLabelsTranslated() throws Exception {
        openRecognize();
        // Tab index 1 is the object tab.
        recognize.tabLayout.getTabAt(1).select();
        click(R.id.iv_pick_image);
        pick("object.png");

        waitFor(() -> result() instanceof RecognizeObjectDialogFragment);
        ViewGroup rows = result().getView().findViewById(R.id.ll_labels);
        waitFor(() -> text(rows.getChildAt(0), R.id.tv_translation).equals("rouge"));
        // Two labels are shown, yet the detection counter rises by 1, so a picture counts once
        // however many labels it yields.
        assertEquals(2, rows.getChildCount());
        assertEquals("red", text(rows.getChildAt(0), R.id.tv_label));
        assertEquals("blue", text(rows.getChildAt(1), R.id.tv_label));
        assertEquals(1, prefs().getDetectedObjects());

        changeTarget("de");
        // The label rows are looked up again through result() rather than reusing rows from before
        // the change.
        waitFor(() -> text(((ViewGroup) result().getView().findViewById(R.id.ll_labels)).getChildAt(0),
                R.id.tv_translation).equals("rot"));
        // The shutter brings the hidden preview back, with the tabs usable again.
        click(R.id.iv_take_picture);
        assertTrue(recognize.tabLayout.isEnabled());

        activity.onBackPressed();
        idle();
        assertNull(result());
        // Back closes the result and hides the picked image again.
        assertEquals(View.GONE, recognize.ivImage.getVisibility());
    }

    @Test
    public void guideLocksTheScreenUntilGotIt() {
        prefs().setShowRecognizeGuide(true);
        openRecognize();
        // While the guide shows, the pick button is invisible, the tabs are disabled and the
        // camera stays closed.
        assertEquals(View.VISIBLE, recognize.llGuideRecognizeText.getVisibility());
        assertEquals(View.INVISIBLE, recognize.ivPickImage.getVisibility());
        assertFalse(recognize.tabLayout.isEnabled());
        assertFalse(recognize.cameraView.isCameraOpened());

        click(R.id.tv_got_it);
        assertEquals(View.GONE, recognize.llGuideRecognizeText.getVisibility());
        assertEquals(View.VISIBLE, recognize.ivPickImage.getVisibility());
        assertTrue(recognize.tabLayout.isEnabled());
        assertTrue(recognize.cameraView.isCameraOpened());
        // "Got it" restores the controls, opens the camera and stores that the guide was seen.
        assertFalse(prefs().isShowRecognizeGuide());
    }

    @Test
    public void takePictureAsksForMissingLanguagesThenRecognizesTheCameraPicture() throws Exception {
        openRecognize();
        // "auto" as source makes the shutter ask for a source language in a dialog first.
        prefs().setSourceLanguage("auto");
        click(R.id.iv_take_picture);
        MaterialDialog selectSource = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_select_source_language_image),
                selectSource.getContentView().getText().toString());
        selectSource.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the language list. Back returns to recognition.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListLanguagesFragment);
        activity.onBackPressed();
        idle();

        prefs().setSourceLanguage("en-US");
        // An empty target skips the dialog and goes straight to the language list. No result is
        // shown after going back.
        prefs().setTargetLanguage("");
        click(R.id.iv_take_picture);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListLanguagesFragment);
        activity.onBackPressed();
        idle();
        assertNull(result());

        prefs().setTargetLanguage("fr");
        // With this property set, the shutter yields the copied image as the picture taken.
        System.setProperty("cameraview.image", resource("words.png").getPath());
        // The shutter is pressed again each round until the text result appears.
        waitFor(() -> click(R.id.iv_take_picture) && result() instanceof RecognizeTextFragment);
        waitFor(() -> text(result().getView(), R.id.tv_source_text).equals("Hello world\ngood morning"));
    }

    @Test
    public void objectTabWithoutNetworkTakesNoPicture() {
        openRecognize();
        // With no active network the device counts as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        recognize.tabLayout.getTabAt(1).select();
        click(R.id.iv_take_picture);
        assertEquals(activity.getString(R.string.msg_error_network_connect), ShadowToast.getTextOfLatestToast());
        assertNull(result());
        // The shutter gives a network error toast instead, with no result, and the image view
        // stays GONE.
        assertEquals(View.GONE, recognize.ivImage.getVisibility());
    }

    @Test
    public void objectsBeyondTheFreeQuotaShowTheLimitInsteadOfDetecting() throws Exception {
        // Fills the counter to exactly FREE_DETECT_OBJECTS. With the count at the quota, the next
        // detection shows the limit dialog.
        for (int i = 0; i < AppConstants.FREE_DETECT_OBJECTS; i++) {
            prefs().addDetectedObject();
        }
        openRecognize();
        recognize.tabLayout.getTabAt(1).select();
        click(R.id.iv_pick_image);
        pick("object.png");

        // Polled, since the picked image is handled off the main thread before the dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.message_out_of_detecting_object_free),
                ((TextView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView()).getText().toString());
        assertNull(result());
        // No result screen is shown, and the counter stays at the quota rather than rising by 1.
        assertEquals(AppConstants.FREE_DETECT_OBJECTS, prefs().getDetectedObjects());
    }
}
