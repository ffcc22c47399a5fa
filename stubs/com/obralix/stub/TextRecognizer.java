// Stand-in for the device's on-device text recognizer (an OCR engine outside the app): hands the picture on to Tesseract through tess4j, with the system's libtesseract and its English (Latin script) data.
package com.obralix.stub;

import android.graphics.Bitmap;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TextRecognizer {

    private static final String LANGUAGE = "eng";

    private TessAPI api;
    private ITessAPI.TessBaseAPI handle;
    private int[] wordConfidences = new int[0];

    /**
     * Loads the engine and its data; isOperational tells whether that worked.
     */
    public TextRecognizer() {
        String dataPath = findDataPath();
        if (dataPath == null) {
            return;
        }
        try {
            TessAPI tessApi = TessAPI.INSTANCE;
            ITessAPI.TessBaseAPI tessHandle = tessApi.TessBaseAPICreate();
            if (tessApi.TessBaseAPIInit3(tessHandle, dataPath, LANGUAGE) == 0) {
                api = tessApi;
                handle = tessHandle;
            } else {
                tessApi.TessBaseAPIDelete(tessHandle);
            }
        } catch (Throwable e) {
            // No engine on this device: the recognizer stays not operational.
            api = null;
            handle = null;
        }
    }

    public synchronized boolean isOperational() {
        return handle != null;
    }

    /**
     * The text in the picture, one line of the picture per line.
     */
    public synchronized String recognize(Bitmap bitmap) {
        wordConfidences = new int[0];
        if (handle == null) {
            return "";
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer image = ByteBuffer.allocateDirect(width * height * 3);
        for (int pixel : pixels) {
            image.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel);
        }
        image.flip();
        api.TessBaseAPISetImage(handle, image, width, height, 3, width * 3);
        Pointer textPointer = api.TessBaseAPIGetUTF8Text(handle);
        if (textPointer == null) {
            return "";
        }
        String text = textPointer.getString(0, StandardCharsets.UTF_8.name());
        api.TessDeleteText(textPointer);

        IntByReference confidences = api.TessBaseAPIAllWordConfidences(handle);
        if (confidences != null) {
            Pointer values = confidences.getPointer();
            List<Integer> list = new ArrayList<>();
            // The list ends with -1.
            for (int value; (value = values.getInt(list.size() * 4L)) >= 0; ) {
                list.add(value);
            }
            wordConfidences = new int[list.size()];
            for (int i = 0; i < wordConfidences.length; i++) {
                wordConfidences[i] = list.get(i);
            }
            api.TessDeleteIntArray(values.getByteBuffer(0, (list.size() + 1) * 4L).asIntBuffer());
        }
        return text;
    }

    /**
     * The confidence (0-100) of each word of the last recognized text, in reading order.
     */
    public synchronized int[] getWordConfidences() {
        return wordConfidences;
    }

    public synchronized void release() {
        if (handle != null) {
            api.TessBaseAPIEnd(handle);
            api.TessBaseAPIDelete(handle);
            handle = null;
        }
    }

    /**
     * The tessdata folder holding the language data: TESSDATA_PREFIX, else Debian's place.
     */
    private static String findDataPath() {
        List<File> candidates = new ArrayList<>();
        String prefix = System.getenv("TESSDATA_PREFIX");
        if (prefix != null) {
            candidates.add(new File(prefix));
            candidates.add(new File(prefix, "tessdata"));
        }
        File[] versions = new File("/usr/share/tesseract-ocr").listFiles();
        if (versions != null) {
            for (File version : versions) {
                candidates.add(new File(version, "tessdata"));
            }
        }
        candidates.add(new File("/usr/share/tessdata"));
        for (File candidate : candidates) {
            if (new File(candidate, LANGUAGE + ".traineddata").isFile()) {
                return candidate.getPath();
            }
        }
        return null;
    }
}
