/*
 * Drives MainActivity under Robolectric and posts each quota event (translate chars, detect
 * objects, verb conjugates) on the EventBus, then reads the MaterialDialog that Robolectric
 * recorded last to check its message and what its buttons do to PurchaseManager and to the
 * recognize results back stack. Each test begins with a fresh default bus and a new activity.
 * Teardown destroys the activity, then resets the purchase, the conjugation flag and the
 * BillingClient test purchases, so the next test starts as a free user. After every post or click
 * the main looper is idled so that queued and delayed work runs.
 */
package com.obralix.translate.ui.main;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.recognize.RecognizeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotaDialogTest {

    /**
     * Kept so that teardown can walk the same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Activities that earlier test classes left alive keep their presenters on the default
        // EventBus, and the first of them would take the conjugation flag: start on a new bus.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is not public, so it must be made accessible before reflection can write it.
        defaultBus.setAccessible(true);
        // A static field takes a null receiver. Clearing it makes the next EventBus.getDefault()
        // build a new bus.
        defaultBus.set(null, null);
        // Written before setup() so that the activity reads it while it is being created.
        DataManager.getInstance().getLanguagePreferences().setFirstOpen(false);
        // setup() runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void resetPurchaseState() {
        // The EventBus and ButterKnife's click debounce outlive the test: run what is queued and take
        // the presenter off the bus.
        idle();
        // Destroying the activity before the resets keeps the shared PurchaseManager and
        // BillingClient state from being changed while a live screen still reacts to it.
        controller.pause().stop().destroy();
        PurchaseManager.getInstance().setPurchase(null);
        PurchaseManager.getInstance().setShowVerbConjugateLimit(true);
        // With no arguments, billing goes back to having nothing to buy, which the first test
        // expects at the start.
        BillingClient.setTestPurchases();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 600 ms and runs every task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Posts the event and returns the limit dialog showing afterwards (or the last one shown). */
    private static MaterialDialog post(AppEvent event) {
        EventBus.getDefault().post(event);
        idle();
        // getLatestDialog returns the last dialog ever shown, even when this post showed none. The
        // conjugation test relies on this to detect that no new dialog appeared.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(MaterialDialog dialog) {
        // The content view of these dialogs is cast to a TextView to read the message shown.
        return ((TextView) dialog.getContentView()).getText().toString();
    }

    @Test
    public void eachLimitEventShowsItsDialogAndUpgradeBuysTheSubscription() {
        MaterialDialog translate = post(AppEvent.OUT_OF_TRANSLATE_CHARS);
        assertTrue(translate.isShowing());
        assertEquals(activity.getString(R.string.message_out_of_translation_free), message(translate));
        // NEGATIVE only closes the dialog. No purchase state is checked after it.
        translate.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(translate.isShowing());

        MaterialDialog objects = post(AppEvent.OUT_OF_DETECT_OBJECTS);
        assertEquals(activity.getString(R.string.message_out_of_detecting_object_free), message(objects));
        // Upgrade with nothing bought on the billing stand-in: the flow is cancelled, still free.
        objects.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(objects.isShowing());
        assertFalse(PurchaseManager.getInstance().isPremium());

        // Seeds billing with this SKU so that the next upgrade completes and PurchaseManager
        // stores the purchase.
        BillingClient.setTestPurchases(new Purchase("remove_quota_limit_subs"));
        MaterialDialog verbs = post(AppEvent.OUT_OF_VERB_CONJUGATES);
        assertEquals(activity.getString(R.string.message_out_of_verb_conjugation_free), message(verbs));
        verbs.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(PurchaseManager.getInstance().isPremium());
        assertEquals("remove_quota_limit_subs", PurchaseManager.getInstance().getPurchase().getSku());
    }

    @Test
    public void conjugationLimitShowsOnceUntilTheFlagIsSetAgain() {
        MaterialDialog first = post(AppEvent.OUT_OF_VERB_CONJUGATES);
        first.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        // Same instance and not showing means the second event built no dialog: after one
        // dismissal the flag checked at 118 is false.
        assertSame(first, post(AppEvent.OUT_OF_VERB_CONJUGATES));
        assertFalse(first.isShowing());
        assertFalse(PurchaseManager.getInstance().shouldShowVerbConjugateLimit());

        // Setting the flag again lets the next event build a fresh dialog, a different instance
        // from the first.
        PurchaseManager.getInstance().setShowVerbConjugateLimit(true);
        MaterialDialog again = post(AppEvent.OUT_OF_VERB_CONJUGATES);
        assertNotSame(first, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void cancelAndDismissCloseTheRecognizeResultsButUpgradeKeepsThem() {
        // The image tab puts RecognizeFragment into R.id.container. Its child manager holds the
        // result screens.
        activity.findViewById(R.id.ll_tab_image).performClick();
        idle();
        RecognizeFragment recognize = (RecognizeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        FragmentManager results = recognize.getChildFragmentManager();

        showResult(results);
        post(AppEvent.OUT_OF_DETECT_OBJECTS).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        // Cancel pops the single result entry, so the count goes from 1 to 0.
        assertEquals(0, results.getBackStackEntryCount());

        showResult(results);
        // With no test purchases the upgrade does not complete, yet the result stays on the stack
        // (count 1).
        post(AppEvent.OUT_OF_DETECT_OBJECTS).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, results.getBackStackEntryCount());

        // A dismiss without a button (touch outside, back) after an upgrade closes them again.
        post(AppEvent.OUT_OF_TRANSLATE_CHARS).cancel();
        idle();
        assertEquals(0, results.getBackStackEntryCount());
    }

    private static void showResult(FragmentManager results) {
        // An empty Fragment tagged "result" on the back stack plays the role of a shown result.
        // executePendingTransactions makes the commit take effect before the count check.
        results.beginTransaction().add(new Fragment(), "result").addToBackStack(null).commit();
        results.executePendingTransactions();
        assertEquals(1, results.getBackStackEntryCount());
    }
}
