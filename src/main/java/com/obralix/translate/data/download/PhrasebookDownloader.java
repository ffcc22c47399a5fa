/*
 * Downloads the phrasebook on an IO thread and reports the result as an EventBus event on the main
 * thread, while checkPhrasebook answers at once from the stored data. The server address is read
 * once when download is called, so a later change to the setting does not affect a request already
 * started.
 */
package com.obralix.translate.data.download;

import android.content.Context;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.task.WebService;
import com.obralix.translate.events.AppEvent;
import com.utility.AppLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the phrasebook file from the server (GET server_url + "/phrasebook") into the app's
 * phrasebook store, then posts LOAD_PHRASEBOOK_SUCCESS or LOAD_PHRASEBOOK_FAIL on the main thread.
 */
public final class PhrasebookDownloader {

    private PhrasebookDownloader() {
    }

    public static class PhrasebookStatus {
        public final boolean available;

        PhrasebookStatus(boolean available) {
            this.available = available;
        }
    }

    /**
     * available: a phrasebook has been downloaded into the store.
     */
    public static PhrasebookStatus checkPhrasebook(Context context) {
        // True once at least one topic row is stored, which savePhrasebook leaves behind for any
        // download with a non-empty topics list.
        return new PhrasebookStatus(DataManager.getInstance().getPhrasebook().hasPhrasebook());
    }

    public static void download(Context context) {
        String serverUrl = DataManager.getInstance().getLanguagePreferences().getServerUrl();
        Observable.fromCallable(() -> {
            // A failure in the request, the JSON parsing or the save ends in the error branch and
            // posts the fail event. A failed save leaves the previous phrasebook in place, because
            // its transaction is never marked successful.
            DataManager.getInstance().getPhrasebook().savePhrasebook(new JSONObject(WebService.request(serverUrl + "/phrasebook", null, null)));
            return AppEvent.LOAD_PHRASEBOOK_SUCCESS;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> EventBus.getDefault().post(event), throwable -> {
                    AppLog.error(throwable);
                    EventBus.getDefault().post(AppEvent.LOAD_PHRASEBOOK_FAIL);
                });
    }
}
