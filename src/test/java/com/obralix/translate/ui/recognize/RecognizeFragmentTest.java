package com.obralix.translate.ui.recognize;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obralix.stub.StubServer;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.main.MainActivity;
import com.obralix.translate.ui.recognize.object.RecognizeObjectDialogFragment;
import com.obralix.translate.ui.recognize.text.RecognizeTextFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognizeFragmentTest {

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.ll_tab_image).performClick();
        idle();
        recognize = (RecognizeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void stop() {
        server.stop(0);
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

    private void click(int id) {
        recognize.getView().findViewById(id).performClick();
        idle();
    }

    private static File resource(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = RecognizeFragmentTest.class.getClassLoader().getResourceAsStream("recognize/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Picks the image in the chooser that the pick button opened. */
    private void pick(File image) {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(chooser);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    private static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedImageWithPrintedWordsShowsItsLinesAndTranslation() throws Exception {
        File image = resource("words.png");
        waitFor(() -> {
            click(R.id.iv_pick_image);
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        });
        pick(image);

        Fragment result = recognize.getChildFragmentManager().findFragmentById(R.id.frame_recognize);
        assertTrue(result instanceof RecognizeTextFragment);
        waitFor(() -> !text(result, R.id.tv_target_text).isEmpty());
        assertEquals("Hello world\ngood morning", text(result, R.id.tv_source_text));
        assertEquals("Bonjour monde\nbon matin", text(result, R.id.tv_target_text));

        activity.onBackPressed();
        idle();
        assertEquals(null, recognize.getChildFragmentManager().findFragmentById(R.id.frame_recognize));
        assertTrue(recognize.cameraView.isCameraOpened());
        assertEquals(View.VISIBLE, recognize.cameraView.getVisibility());
    }

    @Test
    public void pickedImageOnTheObjectTabGivesItsLabelsTranslated() throws Exception {
        File image = resource("object.png");
        recognize.tabLayout.getTabAt(1).select();
        click(R.id.iv_pick_image);
        pick(image);

        waitFor(() -> recognize.getChildFragmentManager().findFragmentById(R.id.frame_recognize) != null);
        Fragment labels = recognize.getChildFragmentManager().findFragmentById(R.id.frame_recognize);
        assertTrue(labels instanceof RecognizeObjectDialogFragment);
        ViewGroup rows = labels.getView().findViewById(R.id.ll_labels);
        waitFor(() -> !((TextView) rows.getChildAt(0).findViewById(R.id.tv_translation)).getText().toString().isEmpty());
        System.out.println("LABELS " + text(rows.getChildAt(0), R.id.tv_label) + " / " + rows.getChildCount());
        assertEquals(2, rows.getChildCount());
        assertEquals("red", text(rows.getChildAt(0), R.id.tv_label));
        assertEquals("rouge", text(rows.getChildAt(0), R.id.tv_translation));
        assertEquals("blue", text(rows.getChildAt(1), R.id.tv_label));
        assertEquals(1, prefs().getDetectedObjects());
    }
}
