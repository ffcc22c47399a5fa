/*
 * Presents the main screen. On first launch it builds a sorted language list, stores default
 * source and target languages and shows a picker; on later launches, and on first launch once that
 * picker closes, it asks for storage permission and prepares external data and cache. It also
 * stores the first purchase reported by billing and passes app events from EventBus to the view:
 * premium or free state, limit messages and language changes. Exiting works across instances:
 * exitApp broadcasts this instance's hash code and finishes the activity, and any other registered
 * instance that receives a different code exits the whole application. attachView and detachView
 * must be called in pairs, because they register and unregister both the EventBus subscriber and
 * the exit receiver.
 */
package com.obralix.translate.ui.main;

import io.reactivex.disposables.CompositeDisposable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.Purchase;
import com.obralix.translate.BaseApplication;
import com.obralix.translate.AppConstants;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.utils.CollectionUtils;
import com.obralix.translate.utils.DialogUtils;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.data.local.billing.BillingHelper;
import com.obralix.translate.data.download.PhrasebookDownloader;
import com.obralix.translate.data.task.StorageTasks;
import com.obralix.translate.data.task.translate.TranslateTask;
import com.obralix.translate.data.models.LanguageItem;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.lib.LicenseChecker;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.utility.AppLog;
import com.utility.MessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter<V extends MainView> extends BasePresenter<V>
        implements BillingHelper.BillingListener, TranslateTask.TranslateListener, MvpPresenter<V> {

    /**
     * Identifies this instance in exit broadcasts. It stays 0 until setHashCode is called, so
     * instances need distinct values for a receiver to tell its own broadcast from another
     * instance's.
     */
    private int exitHashCode;
    // Polls until the license check has finished, then exits if it asked for it
    private Runnable exitCheckTask = new Runnable() {
        @Override
        public void run() {
            if (LicenseChecker.isCheckCompleted()) {
                // Drops any poll still queued. The flags are reset afterwards so that the next
                // license check starts from an unfinished state.
                handler.removeCallbacks(exitCheckTask);
                if (LicenseChecker.isExitConfirmed()) {
                    exitApp();
                }
                LicenseChecker.setExitConfirmed(false);
                LicenseChecker.setCheckCompleted(false);
            } else {
                // Retries every 100 ms until the checker reports completion; scheduleExitCheck
                // starts the first run with the same delay.
                handler.postDelayed(this, 100);
            }
        }
    };
    // Exit request sent by another presenter instance
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("com.obralix.translate.pro.EXTRA_HASH_CODE")) {
                int hashCode = intent.getIntExtra("com.obralix.translate.pro.EXTRA_HASH_CODE", 0);
                AppLog.info("receiverExitApp:" +
                        "\nhashCode: " + hashCode +
                        " - mHashCode: " + exitHashCode);
                // The sender's own broadcast carries its own code and is ignored here, because
                // exitApp already finishes that activity.
                if (hashCode != exitHashCode) {
                    BaseApplication.getInstance().exitApp();
                }
            }
        }
    };

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the presenter,
     * and exitCheckTask runs on that thread.
     */
    private final Handler handler = new Handler();
    private final LanguagePreferences languagePrefs = DataManager.getInstance().getLanguagePreferences();
    private PurchaseManager purchaseManager = PurchaseManager.getInstance();
    private BillingHelper billingHelper;

    /**
     * The context must be an Activity: it is cast for billing, permission requests, opening the
     * settings screen and finishing on exit.
     */
    MainPresenter(Context context) {
        super(context);
        if (!AppConstants.BILLING_DISABLED){
            // When billing is disabled, billingHelper stays null and queryRemoveQuotaSubs does
            // nothing.
            billingHelper = new BillingHelper((Activity) context, this);
        }
    }

    @Override
    public void attachView(V mvpView) {
        super.attachView(mvpView);

        // EventBus rejects a second registration of the same subscriber, so every attachView needs
        // a detachView before the next attachView.
        EventBus.getDefault().register(this);
        registerExitReceiver();
    }

    @Override
    public void detachView() {
        super.detachView();
        disposables.clear();

        EventBus.getDefault().unregister(this);
        unregisterExitReceiver();
    }

    @Override
    public void onBillingReset() {
        AppLog.debug("");
    }

    @Override
    public void setHashCode(int hashCode) {
        exitHashCode = hashCode;
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        AppLog.debug("Purchase : " + (purchases.isEmpty() ? "empty" : purchases.get(0).getSku()));

        // Only the first purchase is kept, and an empty list stores null. The event posted next is
        // also received by this presenter, which switches the view between premium and free state.
        purchaseManager.setPurchase(purchases.size() > 0 ? purchases.get(0) : null);
        EventBus.getDefault().post(AppEvent.USER_STATE_UPDATED);
    }

    @Override
    public void queryRemoveQuotaSubs() {
        if(billingHelper!=null)
            billingHelper.startPurchase("remove_quota_limit_subs", "subs");
    }

    @Override
    public void onViewReady() {
        if (getView() != null)
            getView().setupViews();

        loadLanguages();
    }

    private void loadLanguages() {
        // Runs only on the first launch. Later launches go straight to the storage check, while
        // the first launch defers that check to the dialog's dismiss callback.
        if (languagePrefs.isFirstOpen()) {
            String[] languageCodes = context.getResources().getStringArray(R.array.languages_supported);
            // With no codes configured, nothing is stored and firstOpen stays set, so this branch
            // runs again on the next launch and the storage check is not reached.
            if (languageCodes.length > 0) {
                List<LanguageItem> languages = new ArrayList<>();
                for (String languageCode : languageCodes) {
                    LanguageItem item = new LanguageItem(languageCode);
                    item.setName(MessageUtils.normalizeText(CollectionUtils.getLanguageName(context, languageCode)));
                    languages.add(item);
                }

                // The list is sorted by display name, and sortedCodes holds the codes in that
                // order. The dialog indexes therefore point into the sorted list.
                Collections.sort(languages, (l1, l2) -> compareLanguageNames(l1, l2));
                final String[] sortedCodes = new String[languages.size()];
                for (int index = 0; index < sortedCodes.length; index++) {
                    sortedCodes[index] = languages.get(index).getCode();
                }

                final Integer[] defaultIndexes = pickDefaultLanguageIndexes(sortedCodes);
                // The defaults are saved and announced before the dialog opens, so they stay in
                // effect if the user closes it without choosing.
                languagePrefs.setSourceLanguage(sortedCodes[defaultIndexes[0]]);
                languagePrefs.setTargetLanguage(sortedCodes[defaultIndexes[1]]);
                EventBus.getDefault().post(AppEvent.CHANGED_LANGUAGE_SOURCE);
                EventBus.getDefault().post(AppEvent.CHANGED_LANGUAGE_TARGET);

                DialogUtils.showLanguagesDialog(context, sortedCodes, defaultIndexes[0], defaultIndexes[1],
                        (sourceLanguage, targetLanguage) -> saveLanguages(sourceLanguage, targetLanguage),
                        dialog -> onDialogDismiss(dialog));
                // Cleared as soon as the dialog is shown, not when the user picks, so the dialog
                // is not offered again even if it was closed without a choice.
                languagePrefs.setFirstOpen(false);
            }
        } else {
            checkStoragePermission();
        }
    }

    /**
     * Compares display names without regard to case. When the first item is null or has no name,
     * or the second item is null, the pair counts as equal.
     */
    private static int compareLanguageNames(LanguageItem l1, LanguageItem l2) {
        if (l1 != null && !TextUtils.isEmpty(l1.getName())) {
            if (l2 != null) {
                return l1.getName().compareToIgnoreCase(l2.getName());
            }
        }
        return 0;
    }

    /**
     * Called with the codes chosen in the dialog. Unlike the defaults stored in loadLanguages, the
     * chosen codes are also added to the recent languages.
     */
    private void saveLanguages(String sourceLanguage, String targetLanguage) {
        languagePrefs.setSourceLanguage(sourceLanguage);
        languagePrefs.setTargetLanguage(targetLanguage);
        languagePrefs.addRecentLanguage(sourceLanguage);
        languagePrefs.addRecentLanguage(targetLanguage);
        EventBus.getDefault().post(AppEvent.CHANGED_LANGUAGE_SOURCE);
        EventBus.getDefault().post(AppEvent.CHANGED_LANGUAGE_TARGET);
    }

    /**
     * Closing the language dialog in any way leads on to the storage permission check.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        checkStoragePermission();
    }

    @SuppressLint("CheckResult")
    @Override
    public void checkStoragePermission() {
        // Without a context there is nothing to request from, and the request below also casts the
        // context to Activity.
        if (context == null) {
            return;
        }
        try {
            final RxPermissions requester = new RxPermissions((Activity) context);
            // Errors from the request stream are only logged; exceptions thrown while setting up
            // the request are caught and logged below.
            requester.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(
                    (Boolean hasPermission) -> onStoragePermissionResult(requester, hasPermission),
                    (Throwable throwable) -> logError(throwable)
            );

        } catch (Exception ex) {
            AppLog.error(ex);
        }
    }

    private void onStoragePermissionResult(RxPermissions requester, Boolean hasPermission) throws Exception {
        if (hasPermission) {
            // Each preparation runs only while its ready flag is unset, so granting the permission
            // again does not repeat finished work.
            if (!languagePrefs.isExternalDataReady()) {
                StorageTasks.with(context).prepareExternalData();
            }
            if (!languagePrefs.isExternalCacheReady()) {
                StorageTasks.with(context).prepareExternalCache();
            }

        } else {
            if (getView() != null) {
                // One dialog action hands the denial to the view; the other retries through
                // requestStoragePermission with the same requester.
                DialogUtils.showConfirmDialog(context, R.string.msg_alert_storage_permission_denied,
                        (dialog, which) -> onPermissionDenied(dialog, which),
                        (dialog, which) -> requestStoragePermission(requester, dialog, which));
            }
        }
    }

    private void onPermissionDenied(MaterialDialog dialog, DialogAction which) {
        if (getView() != null) {
            getView().onStoragePermissionDenied();
        }
    }

    /**
     * Asks whether a rationale should be shown for write and read. If not, it opens this app's
     * system settings page (request code 10). If so, the full check runs again and asks once more.
     */
    private void requestStoragePermission(RxPermissions requester, MaterialDialog dialog, DialogAction which) {
        if (context == null) {
            return;
        }
        requester
                .shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(
                        shouldShowRationale -> onRationaleResult(shouldShowRationale)
                );
    }

    private void onRationaleResult(Boolean shouldShowRationale) throws Exception {
        if (!shouldShowRationale) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI selects this app's own entry on the system's application details
            // screen.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            ((Activity) context).startActivityForResult(intent, 10);

        } else {
            checkStoragePermission();
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        AppLog.info(throwable.getMessage());
    }

    /**
     * Scans every code, so when several codes match, the last one wins. A code matches when the
     * device language starts with it, so a regional code such as en-US never matches a two-letter
     * language. Example with sorted codes [de, en-US, fr]: locale fr gives source 2 and target 1.
     * Locale en matches no source, so the source stays 0, and the target is forced to 0, which
     * gives de for both.
     */
    private Integer[] pickDefaultLanguageIndexes(String[] languageCodes) {
        Locale deviceLocale = Locale.getDefault();
        int defaultSourceIndex = 0;
        int defaultTargetIndex = 0;
        for (int index = 0; index < languageCodes.length; index++) {
            String languageCode = languageCodes[index];

            if (deviceLocale.getLanguage().startsWith(languageCode)) {
                defaultSourceIndex = index;

            } else if (languageCode.startsWith("en-US")) {
                defaultTargetIndex = index;
            }
        }

        // An English device overrides the en-US target with index 0, the first code in the sorted
        // list.
        if (deviceLocale.getLanguage().startsWith("en")) {
            defaultTargetIndex = 0;
        }
        return new Integer[]{defaultSourceIndex, defaultTargetIndex};
    }

    @Override
    public void checkLicense() {
        // A true result starts polling for the checker to finish. A false result exits, and asks
        // the view first when the preference requires confirmation.
        if (LicenseChecker.check(context, 1, "app@support.example", context.getString(R.string.app_name))) {
            scheduleExitCheck();
        } else {
            if (DataManager.getInstance().getLanguagePreferences().shouldConfirmExit()) {
                if (getView() != null) {
                    getView().showConfirmExit();
                }
            } else {
                exitApp();
            }
        }
    }

    @Override
    public void updateAdsState() {
        // Reuses the USER_STATE_UPDATED handling to refresh the premium or free state directly,
        // without posting an event.
        onMessageEvent(AppEvent.USER_STATE_UPDATED);
    }

    /**
     * Back on the main screen asks before exiting, unless the user chose never to be asked.
     */
    @Override
    public void handleBackPressed() {
        if (!languagePrefs.isShowExitDialog()) {
            exitApp();
        } else if (getView() != null) {
            getView().handleExitRequest();
        }
    }

    /**
     * The app's settings page (request code 10) has closed: the storage check runs again.
     */
    @Override
    public void onAppSettingsClosed() {
        checkStoragePermission();
    }

    @Override
    public void downloadPhrasebook() {
        PhrasebookDownloader.download(context);
    }

    @Override
    public void exitApp() {
        // The broadcast reaches every registered receiver, including this one. This instance
        // ignores it because the hash code matches, and the others exit the application.
        Intent intent = new Intent("com.obralix.translate.pro.INTENT_FILTER_RECEIVER_EXIT_APP");
        intent.putExtra("com.obralix.translate.pro.EXTRA_HASH_CODE", exitHashCode);
        context.sendBroadcast(intent);
        ((Activity) context).finish();
    }

    private void scheduleExitCheck() {
        handler.postDelayed(exitCheckTask, 100);
    }

    @Override
    public void onDataLoaded(List<TranslationItem> translationItems) {
        if (!MessageUtils.isEmpty(translationItems)) {
            TranslationItem translateItem = translationItems.get(0);
        }
    }

    @Override
    public void showMessage(String message) {
        AppLog.info(message);
    }

    /**
     * Delivered on the main thread, so the view calls here need no thread switch. getView() is
     * checked before each view call because it may be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event == null) {
            return;
        }

        switch (event) {
            case SERVER_TIME_SYNCHRONIZING:
                MessageUtils.showToast(context, R.string.message_server_time_synchronizing);
                break;
            case OUT_OF_TRANSLATE_CHARS:
            case OUT_OF_DETECT_OBJECTS:
                if (getView() != null) {
                    getView().showLimitMessage(event);
                }
                break;

            case OUT_OF_VERB_CONJUGATES: {
                PurchaseManager purchaseManager = PurchaseManager.getInstance();
                // The verb-conjugate limit is shown only once: the flag is cleared right after,
                // even when no view was attached to show it.
                if (purchaseManager.shouldShowVerbConjugateLimit()) {
                    if (getView() != null) {
                        getView().showLimitMessage(event);
                    }
                    purchaseManager.setShowVerbConjugateLimit(false);
                }
                break;
            }

            case USER_STATE_UPDATED:
                if (getView() != null) {
                    if (purchaseManager.isPremium()) {
                        getView().showPremiumState();

                    } else {
                        getView().showFreeState();
                    }
                }
                break;

            case CHANGED_LANGUAGE_SOURCE:
            case CHANGED_LANGUAGE_TARGET:
                if (getView() != null) {
                    getView().update();
                }
                break;
        }
    }

    private void registerExitReceiver() {
        try {
            // Registration errors are logged rather than thrown, so attachView still completes.
            context.registerReceiver(exitReceiver, new IntentFilter("com.obralix.translate.pro.INTENT_FILTER_RECEIVER_EXIT_APP"));
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private void unregisterExitReceiver() {
        try {
            // Android throws IllegalArgumentException when a receiver that was never registered is
            // unregistered; that exception is caught and logged here.
            context.unregisterReceiver(exitReceiver);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }
}
