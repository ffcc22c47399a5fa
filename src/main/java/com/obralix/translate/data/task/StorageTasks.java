/*
 * Makes sure an external folder exists, creating it if needed, and only then records the success
 * in the language preferences, so a failure throws before the ready flag is set.
 */
package com.obralix.translate.data.task;

import android.content.Context;

import com.obralix.translate.data.DataManager;

import java.io.File;
import java.io.IOException;

/**
 * Prepares the app's folders on external storage, once: each success is kept in the settings.
 */
public class StorageTasks {

    private final Context context;

    private StorageTasks(Context context) {
        this.context = context;
    }

    public static StorageTasks with(Context context) {
        return new StorageTasks(context);
    }

    public void prepareExternalData() throws IOException {
        prepare(context.getExternalFilesDir("data"));
        DataManager.getInstance().getLanguagePreferences().setExternalDataReady(true);
    }

    public void prepareExternalCache() throws IOException {
        prepare(context.getExternalCacheDir());
        DataManager.getInstance().getLanguagePreferences().setExternalCacheReady(true);
    }

    /**
     * Null means the platform gave no usable external folder; an existing directory passes,
     * otherwise mkdirs must succeed, so a plain file sitting at that path also fails.
     */
    private static void prepare(File folder) throws IOException {
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            throw new IOException("External storage is not available");
        }
    }
}
