/*
 * Runs the app's main screen: a bottom bar with translate, voice, image and more tabs over a
 * non-swipeable pager, a pop-up more menu of sub screens, and overlay screens for languages,
 * settings and image recognition. Clicks arrive in onClick and go to onTabClicked or
 * onSubTabClicked. These call selectTab and deselectTab to keep the highlighted icons, currentTab
 * and currentFragment in step. Translate and voice live in the pager, more-menu screens in
 * content_sub_main, and overlays in R.id.container on the back stack. Licence, purchase and ad
 * state arrive through overridden view callbacks such as showPremiumState and showFreeState, and
 * onBackPressed unwinds menu, overlays and sub screens before handing the key to the presenter.
 */
package com.obralix.translate.ui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FragmentUtils;
import com.obralix.translate.BaseApplication;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseActivity;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.base.BaseView;
import com.obralix.translate.ui.favorite.FavoriteFragment;
import com.obralix.translate.ui.home.HomeFragment;
import com.obralix.translate.ui.inputvoice.InputVoiceFragment;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.ui.main.adapter.MainPagerAdapter;
import com.obralix.translate.ui.phrasebook.PhrasebookFragment;
import com.obralix.translate.ui.recent.RecentFragment;
import com.obralix.translate.ui.recognize.RecognizeFragment;
import com.obralix.translate.ui.recognize.object.RecognizeObjectDialogFragment;
import com.obralix.translate.ui.settings.SettingsFragment;
import com.obralix.translate.ui.views.NonSwipeableViewPager;
import com.obralix.translate.ui.views.SwitchLanguagesView;
import com.obralix.translate.ui.website.WebsiteFragment;
import com.obralix.translate.utils.DialogUtils;
import com.obralix.translate.utils.ads.AdsHelper;
import com.obralix.translate.utils.ads.AdsManager;
import com.obralix.translate.utils.ads.AdsViewHelper;
import com.obralix.translate.utils.ads.InterstitialAdHelper;
import com.utility.AppLog;
import com.utils.ConsentHelper;
import com.utility.MessageUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Tab numbers used throughout: 0 translate, 1 voice, 3 image, 4 more; 2 is never used, and
 * selectTab never stores 3 in currentTab or highlights anything for it.
 */
public class MainActivity extends BaseActivity<MvpPresenter> implements MainView, View.OnClickListener {

    /**
     * The screen treated as showing: a pager page for tabs 0 and 1, or the sub screen of tab 4.
     * Overlays in R.id.container, including the recognize screen, are never stored here, so code
     * that needs them looks them up in the fragment manager.
     */
    private Fragment currentFragment = null;

    /**
     * Selected tab, 0, 1 or 4; saved under "currentTab" in onSaveInstanceState and reapplied in
     * onCreate. deselectTab reads it, so selectTab calls deselectTab before overwriting it.
     */
    private int currentTab = 0;

    /**
     * Set only for a free user, until showPremiumState or onAdClosed clears it; while set,
     * handleExitRequest hands the exit to it instead of opening the exit dialog straight away.
     */
    private AdsHelper adsHelper;
    /**
     * Created 2 seconds after loadAds for a free user; showExitDialog passes its ad, or null if it
     * does not exist yet, into the exit dialog.
     */
    private InterstitialAdHelper interstitialAd;
    /**
     * Kept so the yes button can dismiss the dialog before the delayed exit.
     */
    private AlertDialog exitDialog;

    /**
     * One-shot flag for the limit dialog's dismiss listener: while true, a dismiss not caused by a
     * button also backs out of an open RecognizeFragment; the button handlers set it false so that
     * step is skipped, and the listener sets it back to true.
     */
    private boolean handleDismiss = true;

    private MainPagerAdapter pagerAdapter;
    /**
     * Last limit dialog built; showLimitMessage checks it so a second one is not stacked on top
     * while it shows.
     */
    private MaterialDialog materialDialog;

    /**
     * Set when the image tab opens while tab 4 is current, so the next selectTab(4) keeps the sub
     * screen instead of removing it through deselectTab(4). Example: on Favorites, tap image (flag
     * becomes true), press back; onBackPressed calls selectTab(4), which skips the deselect,
     * clears the flag and lights Favorites again.
     */
    private boolean moreTabPending;

    /**
     * The presenter gets this activity as its view; onCreate then gives it the activity's hashCode
     * before any other presenter call.
     */
    @Override
    protected BasePresenter createPresenter() {
        return new MainPresenter<>(this);
    }

    /**
     * bindViews runs first because the listeners, the pager and the moreTabView tag all use the
     * bound fields; the presenter's onViewReady and checkLicense run last, after the pager, ads
     * and any restored tab are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        setClickListeners();
        setTransparentStatusBar(this);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        presenter.setHashCode(hashCode());

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mainPager.setAdapter(pagerAdapter);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.debug("");
                // On tab 4 the screen in content_sub_main stays current, also when a recreate
                // restores the pager's page.
                if (currentTab == 4) return;
                // currentFragment follows the pager here; HomeFragment is told it is shown, and
                // any other page clears the translate-only views.
                currentFragment = pagerAdapter.getItem(position);

                if (currentFragment instanceof HomeFragment) {
                    ((HomeFragment) currentFragment).onShown();
                } else {
                    resetViews();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the first page with its fragment as current, matching currentTab's starting
        // value of 0.
        mainPager.setCurrentItem(0);
        currentFragment = pagerAdapter.getItem(0);

        // The tag holds the last seen visibility as an Integer. It is seeded before the listener
        // is added because onMoreTabVisibilityChanged unboxes it, and a null tag would throw
        // there.
        moreTabView.setTag(moreTabView.getVisibility());
        moreTabView.getViewTreeObserver().addOnGlobalLayoutListener(MainActivity.this::onMoreTabVisibilityChanged);

        loadAds();
        applyLocale("en", "");
        // The language switch starts hidden; showLanguageSwitch reveals it and resetViews hides it
        // again whenever the translate tab is left.
        settingsIcon.setVisibility(View.VISIBLE);
        switchLanguagesView.setVisibility(View.GONE);
        switchLanguagesView.setOnClickListener(MainActivity.this::onLanguageButtonClicked);

        // On recreate the saved tab is reapplied. For tab 4 the restored sub screen is read from
        // content_sub_main first, so selectTab(4) lights the matching entry through
        // highlightCurrentSubTab.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentTab")) {
            AppLog.debug("restore tab!");
            if (savedInstanceState.getInt("currentTab") == 4) {
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_sub_main);
            }
            selectTab(savedInstanceState.getInt("currentTab"));
        }

        presenter.onViewReady();
        presenter.checkLicense();
    }

    @Override
    public void setupViews() {
        hideLoading();
    }

    /**
     * Hides what belongs to the translate tab only: the keyboard and the language switch.
     */
    private void resetViews() {
        MessageUtils.hideKeyboard(this, mainPager);
        switchLanguagesView.setVisibility(View.GONE);
    }

    /**
     * Refreshes the language pair before making the switch visible, so it appears with the current
     * languages.
     */
    public void showLanguageSwitch() {
        switchLanguagesView.updateLanguages();
        switchLanguagesView.setVisibility(View.VISIBLE);
    }

    @Override
    public void update() {
        switchLanguagesView.updateLanguages();
    }

    @Override
    public void onStoragePermissionDenied() {
        MessageUtils.showToast(this, R.string.msg_storage_permission_denied);
    }

    /**
     * Tells the user that the licence was refused; the only way on is to close the app.
     */
    @Override
    public void showConfirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_license_refused)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.exitApp())
                .show();
    }

    @Override
    public void showPremiumState() {
        // A paying user gets no interstitial before the exit dialog.
        adsHelper = null;
        updateBottomBanner(true);
    }

    /**
     * A free user gets the bottom banner loaded and then a consent request, whose callback feeds
     * updateBottomBanner.
     */
    @Override
    public void showFreeState() {
        loadAds(bottomBanner);
        requestConsent();
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every global layout of moreTabView but acts only when the visibility differs from
     * the tag. Opening the menu dims the current tab (unless it is 4) and gives more the expand
     * icon. Closing it restores tab 4's active icon, or reselects the old tab and dims more.
     * Example: on voice, open the menu (voice dims), then close it (selectTab(1) lights voice
     * again).
     */
    private void onMoreTabVisibilityChanged() {
        // Listen for changing Visibility of moreTabView
        int currentVisibility = this.moreTabView.getVisibility();

        // The tag is updated before the branches, so later layout passes with the same visibility
        // do nothing.
        if (((Integer) this.moreTabView.getTag()) != currentVisibility) {
            this.moreTabView.setTag(this.moreTabView.getVisibility());

            if (this.moreTabView.getVisibility() == View.VISIBLE) {
                if (currentTab != 4) {
                    deselectTab(currentTab);
                }
                moreLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                moreIcon.setImageResource(R.drawable.tab_more_expain_active);
            } else {
                if (currentTab == 4) {
                    moreLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                    moreIcon.setImageResource(R.drawable.tab_more_active);
                } else {
                    selectTab(currentTab);
                    moreLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
                    moreIcon.setImageResource(R.drawable.tab_more);
                }
            }
        }
    }

    /**
     * Both ends of the language switch open the language list in R.id.container on the back stack,
     * so onBackPressed offers the back key to ListLanguagesFragment first.
     */
    private void onLanguageButtonClicked(View view) {
        if (!isClickAllowed()) return;

        switch (view.getId()) {
            case R.id.iv_source:
                FragmentUtils.add(
                        getSupportFragmentManager(), ListLanguagesFragment.newInstance(true, true)
                        , R.id.container, false, true);
                break;
            case R.id.iv_target:
                FragmentUtils.add(
                        getSupportFragmentManager(), ListLanguagesFragment.newInstance(false)
                        , R.id.container, false, true);
                break;
        }
    }

    private void bindViews() {
        bottomBanner = findViewById(R.id.fr_bottom_banner);
        mainPager = findViewById(R.id.main_pager);
        translateIcon = findViewById(R.id.iv_translate);
        translateLabel = findViewById(R.id.tv_translate);
        voiceIcon = findViewById(R.id.iv_voice);
        voiceLabel = findViewById(R.id.tv_voice);
        imageIcon = findViewById(R.id.iv_image);
        imageLabel = findViewById(R.id.tv_image);
        moreIcon = findViewById(R.id.iv_more);
        moreLabel = findViewById(R.id.tv_more);
        moreTabView = findViewById(R.id.rl_tab_more);
        switchLanguagesView = findViewById(R.id.switch_languages);
        settingsIcon = findViewById(R.id.iv_setting);

        recentIcon = findViewById(R.id.iv_recent);
        recentLabel = findViewById(R.id.tv_recent);
        favoriteIcon = findViewById(R.id.iv_favorite);
        favoriteLabel = findViewById(R.id.tv_favorite);
        websiteIcon = findViewById(R.id.iv_website);
        websiteLabel = findViewById(R.id.tv_website);
        phrasebookIcon = findViewById(R.id.iv_phrasebook);
        phrasebookLabel = findViewById(R.id.tv_phrasebook);

        loadingView = findViewById(R.id.progress_loading);
    }

    /**
     * Every listener is this activity, so onClick's switch has to list each id registered here.
     */
    private void setClickListeners() {
        moreTabView.setOnClickListener(this);
        findViewById(R.id.ll_recent).setOnClickListener(this);
        findViewById(R.id.ll_favorite).setOnClickListener(this);
        findViewById(R.id.ll_website).setOnClickListener(this);
        findViewById(R.id.ll_phrasebook).setOnClickListener(this);

        findViewById(R.id.ll_tab_translate).setOnClickListener(this);
        findViewById(R.id.ll_tab_voice).setOnClickListener(this);
        findViewById(R.id.ll_tab_image).setOnClickListener(this);
        findViewById(R.id.ll_tab_more).setOnClickListener(this);

        settingsIcon.setOnClickListener(this);

        // A listener makes the loading overlay clickable, so taps on it stop there instead of
        // reaching the views under it.
        loadingView.setOnClickListener(this);
    }

    /**
     * Shows an upgrade prompt when a free quota runs out; any event other than the three listed
     * leaves the message empty.
     */
    @Override
    public void showLimitMessage(AppEvent event) {
        // Only one limit dialog at a time; an event that arrives while one shows is dropped.
        if (materialDialog != null && materialDialog.isShowing()) return;

        // On the website sub screen the page is told of the limit before the dialog appears.
        if (getCurrentTab() == 4 && currentFragment instanceof WebsiteFragment) {
            ((WebsiteFragment) currentFragment).onLimitReached();
        }

        String message = "";
        switch (event) {
            case OUT_OF_TRANSLATE_CHARS:
                message = getString(R.string.message_out_of_translation_free);
                break;
            case OUT_OF_DETECT_OBJECTS:
                message = getString(R.string.message_out_of_detecting_object_free);
                break;
            case OUT_OF_VERB_CONJUGATES:
                message = getString(R.string.message_out_of_verb_conjugation_free);
                break;
        }

        materialDialog = new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.button_upgrade)
                .onPositive(MainActivity.this::onUpgradeClicked)
                .negativeText(R.string.button_cancel)
                .onNegative(MainActivity.this::onRecognizeCancelled)
                .dismissListener(MainActivity.this::onDialogDismissed)
                .build();

        DialogUtils.setup(materialDialog);

        materialDialog.show();
    }

    /**
     * Upgrading leaves the recognize screen open: the cleared flag stops the dismiss listener from
     * backing out of it while the presenter starts the subscription query.
     */
    private void onUpgradeClicked(MaterialDialog dialog, DialogAction which) {
        handleDismiss = false;
        presenter.queryRemoveQuotaSubs();
    }

    /**
     * Cancel closes the dialog and backs out of a RecognizeFragment found in R.id.container;
     * clearing handleDismiss keeps the dismiss listener from doing that again.
     */
    private void onRecognizeCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof RecognizeFragment) {
            ((RecognizeFragment) currentFragment).onBackPressed();
        }
        handleDismiss = false;
    }

    /**
     * With the flag set, a dismiss also backs out of recognition; otherwise it only re-arms the
     * flag for the next dialog.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        if (handleDismiss) {
            dialogInterface.dismiss();
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof RecognizeFragment) {
                ((RecognizeFragment) currentFragment).onBackPressed();
            }
        } else {
            handleDismiss = true;
        }
    }

    /**
     * The visibility change is picked up by onMoreTabVisibilityChanged, which repaints the tab
     * icons.
     */
    private void toggleMoreMenu() {
        if (moreTabView.getVisibility() == View.VISIBLE) {
            moreTabView.setVisibility(View.GONE);
        } else {
            moreTabView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu closes on every call, even when isClickAllowed rejects the click. The rl_tab_more
     * background, onResume and refreshBannerLayout pass views whose ids match no case, so they
     * only close the menu and, when allowed, run resetViews.
     */
    private void onSubTabClicked(View view) {
        moreTabView.setVisibility(View.GONE);
        if (!isClickAllowed()) return;

        resetViews();

        switch (view.getId()) {
            case R.id.ll_recent:
                // currentFragment is set before selectTab(4) so highlightCurrentSubTab lights this
                // entry, and selectTab runs before the add so that, when already on tab 4, the old
                // sub screen is removed first. These screens are not put on the back stack;
                // onBackPressed reaches them through currentFragment.
                currentFragment = new RecentFragment();
                selectTab(4);
                FragmentUtils.add(getSupportFragmentManager(), currentFragment, R.id.content_sub_main, false, false);
                break;
            case R.id.ll_favorite:
                currentFragment = new FavoriteFragment();
                selectTab(4);
                FragmentUtils.add(getSupportFragmentManager(), currentFragment, R.id.content_sub_main, false, false);
                break;
            case R.id.ll_phrasebook:
                currentFragment = new PhrasebookFragment();
                selectTab(4);
                FragmentUtils.add(getSupportFragmentManager(), currentFragment, R.id.content_sub_main, false, false);
                break;
            case R.id.ll_website:
                currentFragment = new WebsiteFragment();
                selectTab(4);
                FragmentUtils.add(getSupportFragmentManager(), currentFragment, R.id.content_sub_main, false, false);
                break;
        }
    }

    /**
     * Settings opens in R.id.container on the back stack, over the tab content.
     */
    private void openSettings() {
        if (!isClickAllowed()) return;

        FragmentUtils.add(getSupportFragmentManager(), new SettingsFragment(), R.id.container, false, true);
    }

    /**
     * The more tab skips the isClickAllowed check, so the menu can always be toggled.
     */
    private void onTabClicked(View view) {
        if (view == null) {
            return;
        }

        if (view.getId() == R.id.ll_tab_more || isClickAllowed()) {
            switch (view.getId()) {
                case R.id.ll_tab_translate:
                    if (!(currentFragment instanceof HomeFragment)) {
                        resetViews();
                    }
                    // selectTab runs before setCurrentItem: it moves currentTab off 4, without
                    // which onPageSelected would ignore a real page change, and it removes any
                    // tab-4 sub screen through deselectTab(4).
                    selectTab(0);
                    mainPager.setCurrentItem(0);
                    // Set directly as well, because setCurrentItem on the page already shown does
                    // not fire onPageSelected.
                    currentFragment = pagerAdapter.getItem(0);
                    break;
                case R.id.ll_tab_voice:
                    if (!(currentFragment instanceof InputVoiceFragment)) {
                        resetViews();
                    }
                    selectTab(1);
                    mainPager.setCurrentItem(1);
                    currentFragment = pagerAdapter.getItem(1);
                    break;
                case R.id.ll_tab_image:
                    // Image leaves currentTab unchanged and adds RecognizeFragment in
                    // R.id.container on the back stack; onBackPressed later restores the bar with
                    // deselectTab(3) and selectTab(currentTab).
                    resetViews();
                    selectTab(3);

                    FragmentUtils.add(getSupportFragmentManager(), RecognizeFragment.newInstance(), R.id.container, false, true);
                    break;
                case R.id.ll_tab_more:
                    // The more icon is reset before toggling; the layout listener then repaints it
                    // for the new menu state.
                    moreLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
                    moreIcon.setImageResource(R.drawable.tab_more);
                    toggleMoreMenu();
                    break;
            }
        }
    }

    /**
     * Each case calls deselectTab while currentTab still holds the old tab, because deselectTab(4)
     * removes the sub screen only when currentTab is 4. An open more menu is closed first.
     */
    private void selectTab(int tab) {
        AppLog.debug("[tab] : " + tab);
        if (moreTabView.getVisibility() == View.VISIBLE) {
            moreTabView.setVisibility(View.GONE);
        }

        switch (tab) {
            case 0:
                deselectTab(currentTab);
                currentTab = tab;
                translateLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                translateIcon.setImageResource(R.drawable.tab_translate_active);
                break;
            case 1:
                deselectTab(currentTab);
                currentTab = tab;
                voiceLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                voiceIcon.setImageResource(R.drawable.tab_voice_active);
                break;
            // Image only records whether it was opened from tab 4; see moreTabPending.
            case 3:
                // DO NOT UPDATE currentTab
                if (currentTab == 4) {
                    moreTabPending = true;
                } else {
                    moreTabPending = false;
                }
                break;
            // Tab 4 lights more and the entry matching currentFragment; without a pending image
            // visit the old tab, including an old tab-4 sub screen, is deselected first.
            case 4:
                if (!moreTabPending) {
                    deselectTab(currentTab);
                } else {
                    moreTabPending = false;
                }
                currentTab = tab;
                moreLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                moreIcon.setImageResource(R.drawable.tab_more_active);
                highlightCurrentSubTab();
                break;
        }
    }

    /**
     * Dims all four sub entries; deselectTab(4) calls it so a new highlight starts clean.
     */
    private void resetSubTabColors() {
        recentLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
        recentIcon.setImageResource(R.drawable.ic_history);
        favoriteLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
        favoriteIcon.setImageResource(R.drawable.ic_fav);
        websiteLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
        websiteIcon.setImageResource(R.drawable.ic_website);
        phrasebookLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
        phrasebookIcon.setImageResource(R.drawable.ic_phrasebook);
    }

    /**
     * Lights at most one entry, chosen by currentFragment's type; any other type leaves all
     * entries dim.
     */
    private void highlightCurrentSubTab() {
        if (currentFragment instanceof RecentFragment) {
            recentLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
            recentIcon.setImageResource(R.drawable.ic_history_active);
        } else if (currentFragment instanceof FavoriteFragment) {
            favoriteLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
            favoriteIcon.setImageResource(R.drawable.ic_fav_active);
        } else if (currentFragment instanceof WebsiteFragment) {
            websiteLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
            websiteIcon.setImageResource(R.drawable.ic_website_active);
        } else if (currentFragment instanceof PhrasebookFragment) {
            phrasebookLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
            phrasebookIcon.setImageResource(R.drawable.ic_phrasebook_active);
        }
    }

    /**
     * Only undoes highlights and never changes currentTab; a tab number without a case does
     * nothing.
     */
    private void deselectTab(int tab) {
        AppLog.debug("[tab] : " + tab);
        switch (tab) {
            case 0:
                translateLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
                translateIcon.setImageResource(R.drawable.tab_translate);
                break;
            case 1:
                voiceLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
                voiceIcon.setImageResource(R.drawable.tab_voice);
                break;
            case 3:
                imageLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
                imageIcon.setImageResource(R.drawable.tab_camera);
                break;
            case 4:
                moreLabel.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.secondary_text_light));
                moreIcon.setImageResource(R.drawable.tab_more);

                // The sub screen is removed only while tab 4 is still current, which holds because
                // selectTab deselects before updating currentTab. The commit allows state loss so
                // it also works after state is saved; any exception is printed and ignored.
                if (currentTab == 4) {
                    try {
                        Fragment subFragment = getSupportFragmentManager().findFragmentById(R.id.
                                content_sub_main);
                        if (subFragment != null) {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(subFragment)
                                    .commitAllowingStateLoss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                resetSubTabColors();
                break;
        }
    }

    /**
     * Change status bar to transparent color.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.bg_toolbar);

            // Also makes the navigation bar transparent and sets the toolbar drawable as the
            // window background; the flag is what lets the bar colours take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Filled by bindViews in onCreate; all later methods assume these are set.
     */
    FrameLayout bottomBanner;
    NonSwipeableViewPager mainPager;
    ImageView translateIcon;
    TextView translateLabel;
    ImageView voiceIcon;
    TextView voiceLabel;
    ImageView imageIcon;
    TextView imageLabel;

    ImageView moreIcon;
    TextView moreLabel;
    /**
     * The pop-up more menu; its tag holds its last visibility for onMoreTabVisibilityChanged.
     */
    View moreTabView;

    SwitchLanguagesView switchLanguagesView;
    ImageView settingsIcon;

    ImageView recentIcon;
    TextView recentLabel;
    ImageView favoriteIcon;
    TextView favoriteLabel;
    ImageView websiteIcon;
    TextView websiteLabel;
    ImageView phrasebookIcon;
    TextView phrasebookLabel;

    FrameLayout loadingView;

    /**
     * Only records on the application that the system locale changed.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                AppLog.info("action: " + action);
                if (TextUtils.equals(action, Intent.ACTION_LOCALE_CHANGED)) {
                    BaseApplication.getInstance().setLocaleChanged(true);
                }
            }
        }
    };

    /**
     * A free user gets an AdsHelper at once and an interstitial 2 seconds later; a purchased user
     * instead has the presenter recheck the ads state.
     */
    private void loadAds() {
        if (!PurchaseManager.getInstance().isPurchased()) {
            adsHelper = new AdsHelper(getContext(), null, this);
            adsHelper.init();

            // The Handler is created on the thread running onCreate, the main thread, so
            // loadInterstitialAd runs there.
            new Handler().postDelayed(MainActivity.this::loadInterstitialAd, 2000);
        } else {
            refreshAds();
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAdHelper();
        interstitialAd.load(context, null);
    }

    private void refreshAds() {
        presenter.updateAdsState();
    }

    /**
     * ConsentHelper reports back with a boolean that goes straight into updateBottomBanner, where
     * true hides the banner.
     */
    public void requestConsent() {
        ConsentHelper.request(this, MainActivity.this::updateBottomBanner);
    }

    // true fades the banner out, false shows it again
    private void updateBottomBanner(boolean hide) {
        // Hiding fades over 150 ms and only then changes visibility in hideBottomBanner; showing
        // makes the banner visible at once and fades it in over 250 ms.
        if (bottomBanner != null) {
            if (hide) {
                ViewCompat.animate(bottomBanner).alpha(0.0f).setDuration(150L).withEndAction(MainActivity.this::hideBottomBanner).start();
            } else {
                AppLog.debug("show bottom banner");
                bottomBanner.setVisibility(View.VISIBLE);
                ViewCompat.animate(bottomBanner).alpha(1.0f).setDuration(250L).start();
            }
        }
    }

    /**
     * INVISIBLE keeps the banner's layout space, GONE gives it up. The languages list is looked up
     * in R.id.container because overlays never become currentFragment, while website and
     * phrasebook are checked through currentFragment.
     */
    private void hideBottomBanner() {
        if (bottomBanner != null) {
            // keep the banner's space while the languages list, website or phrasebook is shown
            if (getSupportFragmentManager() != null) {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment instanceof ListLanguagesFragment
                        || this.currentFragment instanceof WebsiteFragment
                        || this.currentFragment instanceof PhrasebookFragment) {
                    AppLog.debug("invisible bottom banner");
                    bottomBanner.setVisibility(View.INVISIBLE);
                    return;
                }
            }

            AppLog.debug("gone bottom banner");
            bottomBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdsStateChanged() {
        refreshAds();
    }

    /**
     * While an AdsHelper exists it takes over the exit request; once showPremiumState or
     * onAdClosed clears it, the exit dialog opens directly.
     */
    @Override
    public void handleExitRequest() {
        if (adsHelper != null) {
            adsHelper.onExitRequested();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void showExitDialog() {
        // Builds the exit confirmation with a native ad slot, a never-show-again box and yes and
        // cancel buttons.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.msg_exit_app);

        View dialogNativeAds = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        RelativeLayout adsContainer = dialogNativeAds.findViewById(R.id.ll_ads_container_exit);
        // With no interstitial, null is passed through to showAd. A paying user's holder stays empty.
        if (!PurchaseManager.getInstance().isPurchased()) {
            AdsViewHelper.showAd(adsContainer, interstitialAd != null ? interstitialAd.getAd() : null);
        }

        CheckBox cbNeverShowAgain = dialogNativeAds.findViewById(R.id.cb_never_show_again);
        // The stored preference is the inverse of the box: checked stores false for showing the
        // exit dialog, unchecked stores true.
        cbNeverShowAgain.setOnCheckedChangeListener(MainActivity::onNeverShowAgainChanged);

        alertDialogBuilder.setView(dialogNativeAds);

        alertDialogBuilder.setPositiveButton(R.string.action_yes, MainActivity.this::onExitConfirmed);
        alertDialogBuilder.setNegativeButton(R.string.action_cancel, MainActivity::onExitCancelled);

        exitDialog = alertDialogBuilder.create();

        // An exception from show is swallowed, so the dialog then just does not appear.
        try {
            exitDialog.show();
        } catch (Exception e) {
            // Ignore
        }
    }

    private static void onNeverShowAgainChanged(CompoundButton v, boolean isChecked) {
        DataManager.getInstance().getLanguagePreferences().setShowExitDialog(!isChecked);
    }

    /**
     * Yes dismisses the dialog, then exits after scheduleExit's 150 ms delay rather than at once.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        exitDialog.dismiss();
        scheduleExit();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void finishExitFlow() {
        presenter.exitApp();
    }

    /**
     * Posts finishExitFlow 150 ms later on the calling thread's looper; the presenter's exitApp
     * does the actual exit.
     */
    @Override
    public void scheduleExit() {
        new Handler().postDelayed(MainActivity.this::finishExitFlow, 150);
    }

    /**
     * Besides hiding the overlay, leaves fullscreen mode so the status bar shows again.
     */
    @Override
    public void hideLoading() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The AdsHelper gets resume and stop calls in step with the activity. Each resume also closes
     * the more menu and, when clicks are allowed, clears the translate-only views, via
     * onSubTabClicked with a view that matches no sub entry.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adsHelper != null) {
            adsHelper.onResume();
        }

        onSubTabClicked(bottomBanner);
    }

    @Override
    protected void onPause() {
        super.onPause();

        resetViews();

        MessageUtils.hideKeyboard(this, mainPager);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (adsHelper != null) {
            adsHelper.onStop();
        }
    }

    /**
     * The receiver from onCreate is unregistered and the consent helper released before super
     * finishes destruction.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(localeReceiver);

        ConsentHelper.release();

        super.onDestroy();
    }

    /**
     * Unwinds in order: an open more menu, then overlays in R.id.container on the back stack, then
     * a tab-4 sub screen, and finally the presenter. Exceptions are logged, not rethrown.
     */
    @Override
    public void onBackPressed() {

        if (moreTabView.getVisibility() == View.VISIBLE) {
            moreTabView.setVisibility(View.GONE);
            return;
        }

        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // handle back press in fragments
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // A RecognizeFragment that consumes the key stays; otherwise the bar is moved back
                // from image to currentTab and super pops the fragment. With moreTabPending set,
                // selectTab(4) keeps the sub screen.
                if (currentFragment instanceof RecognizeFragment) {
                    if (((RecognizeFragment) currentFragment).onBackPressed()) {
                        return;
                    } else {
                        deselectTab(3);
                        selectTab(currentTab);
                    }
                } else if (currentFragment instanceof RecognizeObjectDialogFragment) {
                    // The object dialog is told to close through EventBus, then the bar is
                    // restored and the stack popped the same way.
                    EventBus.getDefault().post(AppEvent.DISMISS_RECOGNIZE_OBJECT);

                    deselectTab(3);
                    selectTab(currentTab);
                } else if (currentFragment instanceof ListLanguagesFragment
                        && ((ListLanguagesFragment) currentFragment).onBackPressed()) {
                    return;
                }

                super.onBackPressed();
                return;
            } else {
                // With an empty back stack, a sub screen in content_sub_main gets the key first
                // through currentFragment, which holds it while on tab 4.
                if (getSupportFragmentManager().findFragmentById(R.id.content_sub_main) != null
                        && this.currentFragment instanceof BaseFragment) {
                    if (((BaseFragment) this.currentFragment).onBackPressed()) {
                        return;
                    }
                }
            }

            if (presenter != null) {
                AppLog.debug("handle back press in Activity");
                presenter.handleBackPressed();
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Pushes an update only to a current screen that implements BaseView; overlays in
     * R.id.container are not reached.
     */
    public void notifyCurrentFragment() {
        if (currentFragment instanceof BaseView) {
            AppLog.debug("");
            ((BaseView) currentFragment).update();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 (the app's settings page) is sent to the presenter; other codes go only
        // to super.
        if (requestCode == 10) {
            presenter.onAppSettingsClosed();
        }
    }

    /**
     * Returns 0, 1 or 4; the image tab is never reported.
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Starts the same subscription query as the limit dialog's upgrade button.
     */
    public void resumeAdsFlow() {
        presenter.queryRemoveQuotaSubs();
    }

    /**
     * Drops the helper and resets the ad manager once an ad closes.
     */
    @Override
    public void onAdClosed() {
        adsHelper = null;
        AdsManager.reset();
    }

    /**
     * Does the same work as the call in onResume: closes the more menu and, if allowed, clears the
     * translate-only views.
     */
    @Override
    public void refreshBannerLayout() {
        onSubTabClicked(bottomBanner);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public MvpPresenter getPresenter() {
        return presenter;
    }

    /**
     * The key matches the one onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.debug("onSaveInstanceState : " + currentTab);
        outState.putInt("currentTab", currentTab);
    }

    /**
     * Routes each registered id: bar tabs to onTabClicked, the menu background and its entries to
     * onSubTabClicked, the gear to settings and the loading overlay to onLoadingClicked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                openSettings();
                break;
            case R.id.ll_tab_translate:
            case R.id.ll_tab_voice:
            case R.id.ll_tab_image:
            case R.id.ll_tab_more:
                onTabClicked(view);
                break;
            case R.id.rl_tab_more:
            case R.id.ll_recent:
            case R.id.ll_favorite:
            case R.id.ll_website:
            case R.id.ll_phrasebook:
                onSubTabClicked(view);
                break;
            case R.id.progress_loading:
                onLoadingClicked();
                break;
        }
    }

    private void onLoadingClicked() {

    }
}
