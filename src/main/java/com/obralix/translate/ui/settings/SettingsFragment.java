/*
 * Builds the settings screen from stored preferences and routes its taps. onCreateView inflates
 * and binds the layout, registers for bus events and fills the version, speed and voice rows;
 * onButtonClick sends each tapped row to a dialog, a link helper or the hosting activity. The
 * dialog callbacks re-read preferencesHelper instead of using their arguments, so each label shows
 * whatever the helper holds when the callback runs, and then tell the activity. A
 * USER_STATE_UPDATED event re-runs refreshFullVersionViews, so the upgrade rows follow purchase
 * state while the view exists.
 */
package com.obralix.translate.ui.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.utility.AppLog;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.main.MainActivity;
import com.obralix.translate.utils.DialogUtils;
import com.obralix.translate.utils.app.AppLinks;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen for speaking speed and voice, app version and upgrade rows. It listens for
 * AppEvent only between view creation and onDestroyView(), so event handlers run while the bound views exist.
 */
public class SettingsFragment extends BaseFragment {

    @BindView(R.id.ll_upgrade_full_version)
    View vUpgradeFullVersion;
    @BindView(R.id.ll_full_version)
    View vFullVersion;
    @BindView(R.id.tv_version)
    TextView versionApp;
    @BindView(R.id.tv_speaking_speed)
    TextView tvSpeakingSpeed;
    @BindView(R.id.tv_speaking_voice)
    TextView tvSpeakingVoice;
    @BindView(R.id.btn_speaking_voice)
    LinearLayout llSpeakingVoice;
    @BindView(R.id.tv_speak_voice)
    TextView tvSpeakVoiceTitle;
    @BindView(R.id.btn_promotion_app)
    View promotionAds;
    @BindView(R.id.message_subscription_status)
    TextView tvSubscriptionStatus;

    /**
     * The Bundle is empty, but setting it means getArguments() returns non-null for this fragment.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, before any view exists. A fragment that has its view
        // recreated does not repeat it.
        initData();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding must come before any field use below; until it runs, every @BindView field is
        // null.
        ButterKnife.bind(this, rootView);

        // Paired with the unregister in onDestroyView(). Events posted outside that window never reach
        // onMessageEvent.
        EventBus.getDefault().register(this);

        versionApp.setText(context.getString(R.string.app_version) + "1.4");
        // "#.#" keeps at most one decimal and drops a trailing zero, so a stored 1.0 shows as "1x"
        // and 0.5 as "0.5x".
        DecimalFormat df = new DecimalFormat("#.#");
        tvSpeakingSpeed.setText(df.format(preferencesHelper.getSpeakingSpeed()) + "x");

        int speakVoiceRes;
        // Below API 21 the voice row is disabled and always shows the default label in faded
        // colours; the stored voice is not read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            llSpeakingVoice.setEnabled(false);
            speakVoiceRes = R.string.lbl_default;
            tvSpeakingVoice.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.light_blue_alpha));
            tvSpeakVoiceTitle.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.black_alpha));
        } else {
            llSpeakingVoice.setEnabled(true);
            // Only the value 1 selects the female label; any other stored value shows male.
            if (preferencesHelper.getSpeakingVoice() == 1) {
                speakVoiceRes = R.string.lbl_female;
            } else {
                speakVoiceRes = R.string.lbl_male;
            }
        }
        tvSpeakingVoice.setText(speakVoiceRes);

        initAds(promotionAds);
        // Sets the initial visibility of the upgrade rows; later changes arrive through
        // onMessageEvent.
        refreshFullVersionViews();

        // Setting a listener makes the root clickable, so taps on empty areas stop here and do not
        // reach views beneath this fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes clicks on the root view.
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers again each time the view is recreated, and EventBus rejects
        // registering a subscriber that is already registered, so this call must run before the
        // next register.
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("SetTextI18n")
    private void refreshFullVersionViews() {
        // Always true in the pro build, which has no upgrade views.
        if ("pro".equalsIgnoreCase("pro")) {
            vUpgradeFullVersion.setVisibility(View.GONE);
            vFullVersion.setVisibility(View.GONE);
        } else if (PurchaseManager.getInstance().getPurchase() != null && PurchaseManager.getInstance().isFullVersion()) {
            vUpgradeFullVersion.setVisibility(View.GONE);
            vFullVersion.setVisibility(View.VISIBLE);
        } else {
            vUpgradeFullVersion.setVisibility(View.VISIBLE);
            vFullVersion.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_speaking_speed, R.id.btn_speaking_voice, R.id.btn_feedback, R.id.ll_upgrade_full_version,
            R.id.btn_rate_us, R.id.btn_more_app, R.id.btn_share_app, R.id.btn_promotion_app, R.id.toolbar_back,
            R.id.button_manage_subscriptions, R.id.btn_offline_translation})
    void onButtonClick(View v) {
        // A tap rejected by isClickAllowed is dropped before dispatch.
        if (!isClickAllowed())
            return;

        switch (v.getId()) {
            case R.id.toolbar_back:
                getBaseActivity().onBackPressed();
                break;

            case R.id.btn_speaking_speed:
                // The lambda runs when the dialog reports a choice. updateSpeakingSpeed then reads
                // the speed back from preferencesHelper.
                DialogUtils.showSpeakingSpeedDialog(context, preferencesHelper,
                        (dialog, which) -> updateSpeakingSpeed(dialog, which));
                break;

            case R.id.btn_speaking_voice:
                DialogUtils.showSpeakingVoiceDialog(context, preferencesHelper,
                        (dialog, which) -> updateSpeakingVoice(dialog, which));
                break;

            case R.id.btn_promotion_app:
                showPromotionAds();
                break;

            case R.id.btn_feedback:
                AppLinks.sendFeedback(context);
                break;
            case R.id.btn_more_app:
                AppLinks.openMoreApps(context);
                break;

            case R.id.btn_offline_translation:
                break;

            case R.id.btn_rate_us:
                AppLinks.openRateUs(context);
                break;

            case R.id.btn_share_app:
                AppLinks.shareApp(context);
                break;

            case R.id.ll_upgrade_full_version:
                // getActivity() is null once the fragment is detached. When it is not null, the
                // host must be a MainActivity for the cast to succeed.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).resumeAdsFlow();
                }
                break;

            case R.id.button_manage_subscriptions:
                // startActivity throws when no installed app handles the view intent; the
                // exception is logged and the tap has no visible effect.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions")));
                } catch (Exception e) {
                    AppLog.error(e);
                }
                break;
        }
    }

    private void updateSpeakingSpeed(MaterialDialog dialog, DialogAction which) {
        DecimalFormat df = new DecimalFormat("#.#");
        // Uses the same format as onCreateView, so 1.0 still reads "1x" after a change.
        String speed = df.format(preferencesHelper.getSpeakingSpeed()) + "x";
        tvSpeakingSpeed.setText(speed);
        getBaseActivity().notifySpeedChanged();
    }

    private void updateSpeakingVoice(MaterialDialog dialog, DialogAction which) {
        int speakingVoice = preferencesHelper.getSpeakingVoice();
        tvSpeakingVoice.setText(speakingVoice == 1 ? R.string.lbl_female : R.string.lbl_male);
        getBaseActivity().setSpeakingVoice(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Switching on a null enum would throw NullPointerException. Values other than
        // USER_STATE_UPDATED fall through and are ignored.
        if (event == null) {
            return;
        }

        switch (event) {
            case USER_STATE_UPDATED:
                refreshFullVersionViews();
                break;
        }
    }
}
