/*
 * Presenter for the camera screen. init registers on the event bus, sets up the flash controls and
 * starts loading the on-device text recognizer in the background. A taken picture goes through
 * recognize, which writes it to a cache file and has the view show it. On the object tab the
 * picture then goes through recognizeImage to DetectObjectsTask on an io thread; text pictures
 * come back later through recognizeBitmap. Background results are delivered on the main thread and
 * held in one CompositeDisposable, which onDetach clears while unregistering and releasing the
 * recognizer.
 */
package com.obralix.translate.ui.recognize;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obralix.stub.TextRecognizer;
import com.obralix.translate.AppConstants;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.data.task.recognize.DetectObjectsTask;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.utils.DialogUtils;
import com.utility.AppLog;
import com.utility.MessageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Recognizes text with the on-device text recognizer and objects through the vision web service,
 * both off the main thread, and hands the results to the camera screen.
 */
public class RecognizePresenterImpl<V extends RecognizeView> extends BasePresenter<V> implements RecognizePresenter {

    /**
     * Holds every background job so onDetach can cancel them together; clear, unlike dispose,
     * leaves it usable for later adds.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final LanguagePreferences preferences = DataManager.getInstance().getLanguagePreferences();
    /**
     * Null until the background load finishes, and null again after onDetach.
     */
    private TextRecognizer textRecognizer;
    /**
     * Stops a second load from starting while the first is still running; reset in both the
     * success and the error path.
     */
    private boolean textRecognizerLoading;
    // The last picture taken, deleted when the next one is taken
    private File pictureFile;

    public RecognizePresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Registers so onMessageEvent receives language changes; onDetach unregisters.
        EventBus.getDefault().register(this);
        if (getView() != null) {
            // The flash control is enabled only on devices that report a camera flash.
            getView().setFlashEnabled(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
            getView().updateFlash(preferences.isFlashOn());
        }
        loadTextRecognizer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        disposables.clear();
        // The field is cleared before release is scheduled, so later main-thread calls see no
        // recognizer; release itself runs on an io thread.
        TextRecognizer recognizer = textRecognizer;
        textRecognizer = null;
        if (recognizer != null) {
            Schedulers.io().scheduleDirect(recognizer::release);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Only the two language-change events matter here, and the view is told whether the new
        // pair can be translated.
        if ((event == AppEvent.CHANGED_LANGUAGE_SOURCE || event == AppEvent.CHANGED_LANGUAGE_TARGET) && getView() != null) {
            getView().onLanguagesChanged(isLanguagePairSet());
        }
    }

    /**
     * True when the results can be translated: a source language other than auto-detect and a
     * target language.
     */
    private boolean isLanguagePairSet() {
        // For example, source "auto" with target "en" gives false, and source "de" with an empty
        // target gives false too.
        return !"auto".equals(preferences.getSourceLanguage()) && !TextUtils.isEmpty(preferences.getTargetLanguage());
    }

    @Override
    public void requestSourceLanguage() {
        // Acts only while the source is auto-detect; the dialog's callback then opens the language
        // list with true, while requestTargetLanguage passes false.
        if ("auto".equals(preferences.getSourceLanguage())) {
            DialogUtils.showSelectSourceLanguageDialog(context, ListLanguagesFragment.CONTEXT_RECOGNIZE, (dialog, which) -> {
                if (getView() != null) {
                    getView().openLanguageList(true);
                }
            });
        }
    }

    @Override
    public void requestTargetLanguage() {
        if (getView() != null) {
            getView().openLanguageList(false);
        }
    }

    @Override
    public boolean isTextRecognizerReady() {
        // A loaded recognizer that does not report itself operational still counts as not ready.
        return textRecognizer != null && textRecognizer.isOperational();
    }

    @Override
    public void prepareTextRecognizer() {
        // The toast is shown on every call, even when loadTextRecognizer then returns because a
        // load is already running.
        MessageUtils.showToast(context, R.string.msg_text_recognizer_not_ready);
        loadTextRecognizer();
    }

    /**
     * Starts the recognizer off the main thread, unless it is ready or already starting.
     */
    private void loadTextRecognizer() {
        if (isTextRecognizerReady() || textRecognizerLoading) {
            return;
        }
        textRecognizerLoading = true;
        // TextRecognizer is constructed on an io thread and handed over on the main thread, so
        // both fields are only written on the main thread.
        disposables.add(Single.fromCallable(TextRecognizer::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recognizer -> {
                    textRecognizerLoading = false;
                    textRecognizer = recognizer;
                }, error -> {
                    textRecognizerLoading = false;
                    // A failed load leaves textRecognizer null, so the next recognizeBitmap goes
                    // through prepareTextRecognizer and tries again.
                    AppLog.error(error);
                }));
    }

    @Override
    public void recognize(byte[] bytes, int tab) {
        if (getView() == null) {
            return;
        }
        // The picture is kept in a file, so it is shown the same way as a picked image
        if (pictureFile != null) {
            // Only one picture stays in the cache directory at a time; each new file name carries
            // the current time in milliseconds.
            pictureFile.delete();
        }
        pictureFile = new File(context.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(pictureFile)) {
            out.write(bytes);
        } catch (IOException e) {
            AppLog.error(e);
            getView().hideLoading();
            MessageUtils.showToast(context, R.string.msg_error_load_image);
            getView().restartCameraPreviewDelayed();
            return;
        }
        // The text tab's result screen recognizes the picture once it has loaded it; the object
        // tab only shows it, so the objects are detected here.
        getView().showImage(Uri.fromFile(pictureFile));
        // Tab 1 decodes the JPEG bytes into a bitmap for detection; any other tab value stops
        // after showing the picture.
        if (tab == 1) {
            recognizeImage(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    @Override
    public void recognizeImage(Bitmap bitmap) {
        if (getView() == null) {
            return;
        }
        // Users without a purchase have a free number of detections
        if (!PurchaseManager.getInstance().isPurchased() && preferences.getDetectedObjects() >= AppConstants.FREE_DETECT_OBJECTS) {
            getView().hideLoading();
            getView().restartCameraPreviewDelayed();
            // Once the stored count reaches FREE_DETECT_OBJECTS no request is made and this event
            // is posted instead. The count only grows in onObjectsDetected, so failed detections
            // do not use it up.
            EventBus.getDefault().post(AppEvent.OUT_OF_DETECT_OBJECTS);
            return;
        }
        // The network is checked before the loading state is shown, since detection needs it.
        if (!MessageUtils.isNetworkAvailable(context)) {
            getView().hideLoading();
            MessageUtils.showToast(context, R.string.msg_error_network_connect);
            getView().restartCameraPreviewDelayed();
            return;
        }
        getView().showLoading();
        DetectObjectsTask task = new DetectObjectsTask(preferences.getServerUrl());
        // The bitmap is compressed to JPEG at quality 90 inside the background job, then sent to
        // the server URL taken from preferences.
        disposables.add(Single.fromCallable(() -> {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            return task.detect(jpeg.toByteArray());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onObjectsDetected, error -> {
                    AppLog.error(error);
                    if (getView() != null) {
                        getView().hideLoading();
                        MessageUtils.showToast(context, R.string.msg_error_detect_objects);
                        getView().restartCameraPreviewDelayed();
                    }
                }));
    }

    private void onObjectsDetected(List<String> labels) {
        // Counted before the view check, so a detection that finishes after the screen is gone
        // still uses up one free detection.
        preferences.addDetectedObject();
        if (getView() == null) {
            return;
        }
        getView().hideLoading();
        // An empty label list counts as no result and returns to the preview.
        if (labels.isEmpty()) {
            MessageUtils.showToast(context, R.string.msg_no_result);
            getView().restartCameraPreviewDelayed();
        } else {
            getView().showObjectResults(labels);
        }
    }

    @Override
    public void recognizeBitmap(Bitmap bitmap) {
        if (getView() == null) {
            return;
        }
        // The local copy is what the background job captures, so it keeps this instance even if
        // onDetach clears the field.
        TextRecognizer recognizer = textRecognizer;
        if (recognizer == null) {
            prepareTextRecognizer();
            return;
        }
        getView().showLoading();
        disposables.add(Single.fromCallable(() -> {
            // Text and word confidences are both read inside the same background call.
            String text = recognizer.recognize(bitmap);
            return new TextResult(text, recognizer.getWordConfidences());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTextRecognized, error -> {
                    AppLog.error(error);
                    // A failure is shown as an empty result, so the user gets the no-result toast
                    // and a reset screen.
                    onTextRecognized(new TextResult("", new int[0]));
                }));
    }

    private void onTextRecognized(TextResult result) {
        if (getView() == null) {
            return;
        }
        getView().hideLoading();
        // Blank text yields no lines, so the view's text result is reset.
        if (result.lines.isEmpty()) {
            MessageUtils.showToast(context, R.string.msg_no_result);
            getView().resetTextResult();
        } else {
            getView().showTextResults(result.confidences, result.lines.toArray(new String[0]));
        }
    }

    @Override
    public void runAction(Runnable action) {
        // Posting to the main looper defers the action until the current main-thread work is done;
        // it is dropped if the view has detached by the time it runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getView() != null) {
                action.run();
            }
        });
    }

    /**
     * The recognized text as its non-blank lines, each with the confidences of its words. The
     * recognizer gives the confidences of all words in reading order.
     */
    private static class TextResult {
        final List<String> lines = new ArrayList<>();
        final List<List<Integer>> confidences = new ArrayList<>();

        /**
         * word counts words across all lines, so each line takes the next confidences in order.
         * For "Hello world\n\n  Bye " with {90, 40}, the lines are "Hello world" and "Bye", with
         * [90, 40] and [0]; the missing third value becomes 0.
         */
        TextResult(String text, int[] wordConfidences) {
            int word = 0;
            // An empty text splits into one empty line, which is skipped, so the result has no
            // lines.
            for (String line : text.split("\n")) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                List<Integer> lineConfidences = new ArrayList<>();
                for (String ignored : line.split("\\s+")) {
                    lineConfidences.add(word < wordConfidences.length ? wordConfidences[word] : 0);
                    word++;
                }
                lines.add(line);
                confidences.add(lineConfidences);
            }
        }
    }
}
