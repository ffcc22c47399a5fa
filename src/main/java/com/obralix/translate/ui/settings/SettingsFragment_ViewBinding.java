/*
 * Connects SettingsFragment's annotated fields and its click handler to the views of an inflated
 * layout, and later undoes that. The constructor looks up each id in source and fails at once when
 * a view is missing or has the wrong type. It stores each view into the matching fragment field.
 * For each clickable id it also keeps a private reference and installs a listener that forwards to
 * onButtonClick. unbind() clears the fragment's fields and every installed listener, and it may
 * succeed only once per binding, because it uses target as its flag.
 */
package com.obralix.translate.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

public class SettingsFragment_ViewBinding implements Unbinder {

    /**
     * Non-null only until unbind(). A second unbind sees null and throws.
     */
    private SettingsFragment target;

    /**
     * One reference per view with a listener, including ids with no fragment field such as
     * toolbar_back. This lets unbind remove each listener.
     */
    private View _vUpgradeFullVersion;
    private View _llSpeakingVoice;
    private View _promotionAds;
    private View _toolbarBack;
    private View _btnManageSubscriptions;
    private View _btnOfflineTranslation;
    private View _btnSpeakingSpeed;
    private View _btnFeedback;
    private View _btnRateUs;
    private View _btnMoreApp;
    private View _btnShareApp;

    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent. The description
        // string names the field and the method in that message.
        view = Utils.findRequiredView(source, R.id.ll_upgrade_full_version, "field 'vUpgradeFullVersion" + "' and method 'onButtonClick'");
        target.vUpgradeFullVersion = view;
        _vUpgradeFullVersion = view;
        // DebouncingOnClickListener drops further clicks on any such listener until the main
        // thread re-enables them. This means a quick double tap reaches onButtonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_full_version, "field 'vFullVersion'");
        target.vFullVersion = view;

        view = Utils.findRequiredView(source, R.id.tv_version, "field 'versionApp'");
        // castView throws when the found view is not a TextView, with the message naming the
        // field.
        target.versionApp = Utils.castView(view, R.id.tv_version, "field 'versionApp'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_speaking_speed, "field 'tvSpeakingSpeed'");
        target.tvSpeakingSpeed = Utils.castView(view, R.id.tv_speaking_speed, "field 'tvSpeakingSpeed'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_speaking_voice, "field 'tvSpeakingVoice'");
        target.tvSpeakingVoice = Utils.castView(view, R.id.tv_speaking_voice, "field 'tvSpeakingVoice'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_speaking_voice, "field 'llSpeakingVoice' and method 'onButtonClick'");
        // The field is typed LinearLayout, so the layout must use a LinearLayout for this id; the
        // listener goes on the uncast view.
        target.llSpeakingVoice = Utils.castView(view, R.id.btn_speaking_voice, "field 'llSpeakingVoice'", LinearLayout.class);
        _llSpeakingVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_speak_voice, "field 'tvSpeakVoiceTitle'");
        target.tvSpeakVoiceTitle = Utils.castView(view, R.id.tv_speak_voice, "field 'tvSpeakVoiceTitle'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_promotion_app, "field 'promotionAds' and method 'onButtonClick'");
        target.promotionAds = view;
        _promotionAds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.message_subscription_status, "field 'tvSubscriptionStatus'");
        target.tvSubscriptionStatus = Utils.castView(view, R.id.message_subscription_status, "field 'tvSubscriptionStatus'", TextView.class);

        // This id has only a method binding, so the fragment has no field for it and _toolbarBack
        // is the sole reference kept.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onButtonClick'");
        _toolbarBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_manage_subscriptions, "method 'onButtonClick'");
        _btnManageSubscriptions = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_offline_translation, "method 'onButtonClick'");
        _btnOfflineTranslation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_speaking_speed, "method 'onButtonClick'");
        _btnSpeakingSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'onButtonClick'");
        _btnFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_rate_us, "method 'onButtonClick'");
        _btnRateUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_more_app, "method 'onButtonClick'");
        _btnMoreApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_share_app, "method 'onButtonClick'");
        _btnShareApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and then nulling this.target makes any later call hit the throw
        // branch.
        SettingsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // After this, fragment code that touches these fields, such as
            // refreshFullVersionViews, would throw NullPointerException.
            target.vUpgradeFullVersion = null;
            target.vFullVersion = null;
            target.versionApp = null;
            target.tvSpeakingSpeed = null;
            target.tvSpeakingVoice = null;
            target.llSpeakingVoice = null;
            target.tvSpeakVoiceTitle = null;
            target.promotionAds = null;
            target.tvSubscriptionStatus = null;

            // Removing each listener drops the views' references to the anonymous listeners, which
            // hold the fragment through target.
            _vUpgradeFullVersion.setOnClickListener(null);
            _vUpgradeFullVersion = null;

            _llSpeakingVoice.setOnClickListener(null);
            _llSpeakingVoice = null;

            _promotionAds.setOnClickListener(null);
            _promotionAds = null;

            _toolbarBack.setOnClickListener(null);
            _toolbarBack = null;

            _btnManageSubscriptions.setOnClickListener(null);
            _btnManageSubscriptions = null;

            _btnOfflineTranslation.setOnClickListener(null);
            _btnOfflineTranslation = null;

            _btnSpeakingSpeed.setOnClickListener(null);
            _btnSpeakingSpeed = null;

            _btnFeedback.setOnClickListener(null);
            _btnFeedback = null;

            _btnRateUs.setOnClickListener(null);
            _btnRateUs = null;

            _btnMoreApp.setOnClickListener(null);
            _btnMoreApp = null;

            _btnShareApp.setOnClickListener(null);
            _btnShareApp = null;
        }
    }
}
