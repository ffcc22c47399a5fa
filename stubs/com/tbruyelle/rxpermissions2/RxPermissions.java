// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served: a small replacement on the platform's permission calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true when all permissions are granted, asking the platform for the missing ones first. */
    public Observable<Boolean> request(String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        final String[] asked = missing.toArray(new String[0]);
        return Observable.create(emitter -> requestFragment().ask(asked, emitter));
    }

    /** Emits true if the platform says a rationale should be shown for any of the permissions. */
    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return Observable.just(true);
            }
        }
        return Observable.just(false);
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment existing = manager.findFragmentByTag(TAG);
        if (existing instanceof RequestFragment) {
            return (RequestFragment) existing;
        }
        RequestFragment fragment = new RequestFragment();
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment;
    }

    /** Headless fragment that asks the platform and hands each result to the waiting emitter. */
    public static class RequestFragment extends Fragment {

        private final List<String[]> pending = new ArrayList<>();
        private final List<ObservableEmitter<Boolean>> pendingEmitters = new ArrayList<>();
        private final android.util.SparseArray<ObservableEmitter<Boolean>> waiting =
                new android.util.SparseArray<>();
        private int nextRequestCode = 1;

        public RequestFragment() {
        }

        void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
            pending.add(permissions);
            pendingEmitters.add(emitter);
            if (isAdded()) {
                sendPending();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sendPending();
        }

        private void sendPending() {
            while (!pending.isEmpty()) {
                String[] permissions = pending.remove(0);
                ObservableEmitter<Boolean> emitter = pendingEmitters.remove(0);
                int requestCode = nextRequestCode;
                nextRequestCode = nextRequestCode % 0xff + 1;
                waiting.put(requestCode, emitter);
                requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            ObservableEmitter<Boolean> emitter = waiting.get(requestCode);
            if (emitter == null) {
                return;
            }
            waiting.remove(requestCode);
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            emitter.onNext(allGranted);
            emitter.onComplete();
        }
    }
}
