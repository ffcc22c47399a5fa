/*
 * Starts the app inside Robolectric against a local HTTP server, points the language preferences'
 * server URL at it and builds MainActivity through its full start-up lifecycle. After three
 * seconds of main-looper time it draws the window's decor view into a PNG and prints the text of
 * every visible TextView, then that of each dialog still showing. The server is stopped in the
 * finally block, so a failing step does not leave it bound.
 */
package com.obralix.translate;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obralix.stub.StubServer;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, launches MainActivity the way Android
 * does, lets it settle, writes target/screenshot.png and prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port is read back from the server's address, so the URL below matches whichever port
        // was actually bound.
        HttpServer server = StubServer.start(0);
        try {
            // Set before the activity is built so the requests made during start-up already go to
            // the local server.
            DataManager.getInstance().getLanguagePreferences()
                    .setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs queued and delayed main-thread work for three simulated seconds, so loads and
            // posted UI updates finish before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            View root = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so this relies on setup() having laid
            // out the window; NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
            System.out.println("On screen:");
            printTexts(root);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also lists dialogs that were shown and later dismissed, hence
                // the isShowing check.
                if (dialog.isShowing()) {
                    System.out.println("Dialog:");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
        } finally {
            server.stop(0);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree, so text inside a gone container is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
