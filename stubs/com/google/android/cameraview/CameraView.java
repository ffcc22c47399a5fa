// Stand-in for Google's CameraView (com.google.android.cameraview), a camera device: pictures come from the file named by the system property "cameraview.image".
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    /** Name of the system property holding the path of the image a picture is taken of. */
    private static final String IMAGE_PROPERTY = "cameraview.image";

    private static final float MAX_ZOOM = 8f;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private float zoom = 1f;
    private int flash = FLASH_OFF;
    private boolean autoFocus = true;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        opened = false;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void takePicture() {
        if (!opened) {
            return;
        }
        byte[] jpeg = readPicture();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onPictureTaken(this, jpeg);
        }
    }

    private static byte[] readPicture() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.isFile()) {
                try {
                    byte[] data = Files.readAllBytes(file.toPath());
                    if (isJpeg(data)) {
                        return data;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        return toJpeg(bitmap);
                    }
                } catch (IOException e) {
                    // falls through to the grey picture
                }
            }
        }
        Bitmap grey = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        return toJpeg(grey);
    }

    private static boolean isJpeg(byte[] data) {
        return data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }
}
