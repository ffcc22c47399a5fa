/*
 * Checks purchase state on the main screen: with no purchase the app is not premium and the bottom
 * banner is visible and holds an ad; once BillingClient reports a purchase of
 * remove_quota_limit_subs and the activity is recreated, premium is on, the banner is gone and the
 * back press leads to an exit dialog with an empty ad container. The @After step tears the
 * activity down and clears the purchase and the billing client's test purchases so the next test
 * starts unpaid.
 */
package com.obralix.translate.data.local.billing;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseStateTest {

    private ActivityController<MainActivity> controller;

    @After
    public void resetPurchaseState() {
        // The EventBus and ButterKnife's click debounce outlive the test: run what is queued and take
        // the presenter off the bus.
        idle();
        controller.pause().stop().destroy();
        // PurchaseManager is a singleton, so a premium state set here would otherwise carry into
        // other tests.
        PurchaseManager.getInstance().setPurchase(null);
        // Called with no purchases, so the billing client reports none to the next activity.
        BillingClient.setTestPurchases();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void unpaidByDefaultAndAPurchaseOnTheStandInTurnsTheAppPremium() {
        DataManager.getInstance().getLanguagePreferences().setFirstOpen(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        FrameLayout banner = controller.get().findViewById(R.id.fr_bottom_banner);
        assertFalse(PurchaseManager.getInstance().isPremium());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildCount() > 0);

        // Only the billing client's answer changes here; premium is asserted after recreate(),
        // when a new activity has gone through its lifecycle again.
        BillingClient.setTestPurchases(new Purchase("remove_quota_limit_subs"));
        controller.recreate();
        idle();
        assertTrue(PurchaseManager.getInstance().isPremium());
        // Looked up on controller.get() again because recreate() replaces the activity instance.
        assertEquals(View.GONE, controller.get().findViewById(R.id.fr_bottom_banner).getVisibility());

        // A paying user's back goes straight to the exit dialog, which holds no ad.
        controller.get().onBackPressed();
        idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The ad container inside the exit dialog has no children for a premium user.
        assertEquals(0, ((ViewGroup) exit.findViewById(R.id.ll_ads_container_exit)).getChildCount());
    }
}
