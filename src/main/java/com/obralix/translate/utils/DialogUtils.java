/*
 * Builds and shows the app's dialogs: a two-spinner language picker on the platform AlertDialog,
 * and question, action and single-choice dialogs through MaterialDialog. Each method shows its
 * dialog at once and reports the user's choice only through the callbacks passed in. The speed and
 * voice pickers first write the choice to LanguagePreferences and then call back with the positive
 * action, so the callback can already read the new value.
 */
package com.obralix.translate.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.utility.MessageUtils;

import java.text.DecimalFormat;

/**
 * The app's dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public interface OnLanguagesSelectedListener {
        void onLanguagesSelected(String sourceLanguage, String targetLanguage);
    }

    /**
     * Common look of the app's material dialogs: a touch outside closes them.
     */
    public static void setup(MaterialDialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Offers the languages by name for the source and the target, starting at the given indexes,
     * and hands back the codes chosen when OK is pressed.
     */
    public static void showLanguagesDialog(Context context, String[] languageCodes, int sourceIndex, int targetIndex,
                                           OnLanguagesSelectedListener listener,
                                           DialogInterface.OnDismissListener dismissListener) {
        // Names are built in the codes' order, so a spinner position is also an index into
        // languageCodes, which the OK handler relies on.
        String[] names = new String[languageCodes.length];
        for (int i = 0; i < languageCodes.length; i++) {
            names[i] = MessageUtils.normalizeText(CollectionUtils.getLanguageName(context, languageCodes[i]));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_languages, null);
        Spinner source = view.findViewById(R.id.sp_source);
        Spinner target = view.findViewById(R.id.sp_target);
        source.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        target.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        // The starting indexes are positions in languageCodes.
        source.setSelection(sourceIndex);
        target.setSelection(targetIndex);

        // Only OK calls the listener; dismissListener runs on every close, after OK as well,
        // because pressing OK closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.title_choose_languages)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onLanguagesSelected(
                        languageCodes[source.getSelectedItemPosition()], languageCodes[target.getSelectedItemPosition()]))
                .create();
        // Closing the dialog any other way reaches dismissListener alone.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /**
     * A question with a cancel and a confirm button.
     */
    public static void showConfirmDialog(Context context, int messageRes, MaterialDialog.SingleButtonCallback onCancel,
                                         MaterialDialog.SingleButtonCallback onConfirm) {
        // The confirm button is positive and cancel negative; closing the dialog another way runs
        // neither callback.
        new MaterialDialog.Builder(context)
                .content(messageRes)
                .positiveText(R.string.action_ask_again)
                .onPositive(onConfirm)
                .negativeText(R.string.action_cancel)
                .onNegative(onCancel)
                .show();
    }

    public static void showPermissionDialog(Context context, int messageRes, MaterialDialog.SingleButtonCallback onDecline,
                                            MaterialDialog.SingleButtonCallback onAllow) {
        // Declining maps to the cancel button and allowing to the confirm button.
        showConfirmDialog(context, messageRes, onDecline, onAllow);
    }

    private static void showActionDialog(Context context, int messageRes, int actionRes,
                                         MaterialDialog.SingleButtonCallback onAction) {
        // Unlike showConfirmDialog, cancel has no callback here; it only closes the dialog.
        new MaterialDialog.Builder(context)
                .content(messageRes)
                .positiveText(actionRes)
                .onPositive(onAction)
                .negativeText(R.string.action_cancel)
                .show();
    }

    /**
     * Asks for a source language when "auto" can't be used: the language spoken, or on the camera
     * screen the language of the text in the picture. The action opens the list.
     */
    public static void showSelectSourceLanguageDialog(Context context, int listContext,
                                                      MaterialDialog.SingleButtonCallback onSelect) {
        // Only the recognize context gets the picture wording; any other listContext gets the
        // general message.
        showActionDialog(context, listContext == ListLanguagesFragment.CONTEXT_RECOGNIZE
                        ? R.string.message_select_source_language_image : R.string.message_select_source_language,
                R.string.action_select_language, onSelect);
    }

    public static void showLanguageNotSupportedDialog(Context context, MaterialDialog.SingleButtonCallback onSelect) {
        showActionDialog(context, R.string.message_voice_language_not_supported, R.string.action_select_language, onSelect);
    }

    public static void showInstallGoogleAppDialog(Context context, MaterialDialog.SingleButtonCallback onInstall) {
        showActionDialog(context, R.string.message_install_voice_recognizer, R.string.action_install, onInstall);
    }

    /** The speeds offered, as rates of the normal speed. */
    private static final float[] SPEAKING_SPEEDS = {0.5f, 0.8f, 1.0f, 1.2f, 1.5f, 2.0f};

    /**
     * Offers the speaking speeds; the one picked is saved in the preferences, then onSelected runs.
     */
    public static void showSpeakingSpeedDialog(Context context, LanguagePreferences preferences,
                                               MaterialDialog.SingleButtonCallback onSelected) {
        // The pattern drops a trailing zero, so 1.0 shows as "1x" and 1.5 as "1.5x".
        DecimalFormat df = new DecimalFormat("#.#");
        String[] labels = new String[SPEAKING_SPEEDS.length];
        // Stays -1 when the saved speed matches none of the listed values, so no row starts
        // checked. The comparison is exact, so only a speed picked from this list matches.
        int selected = -1;
        for (int i = 0; i < SPEAKING_SPEEDS.length; i++) {
            labels[i] = df.format(SPEAKING_SPEEDS[i]) + "x";
            if (SPEAKING_SPEEDS[i] == preferences.getSpeakingSpeed()) {
                selected = i;
            }
        }
        new MaterialDialog.Builder(context)
                .title(R.string.lbl_speaking_speed)
                .items(labels)
                .itemsCallbackSingleChoice(selected, (dialog, itemView, which, text) -> {
                    // which is the row's index, the same in labels and SPEAKING_SPEEDS.
                    preferences.setSpeakingSpeed(SPEAKING_SPEEDS[which]);
                    onSelected.onClick(dialog, DialogAction.POSITIVE);
                    // Returning true accepts the pick as the checked row.
                    return true;
                })
                .show();
    }

    /**
     * Offers the male and the female voice; the one picked is saved in the preferences (1 female,
     * 0 male), then onSelected runs.
     */
    public static void showSpeakingVoiceDialog(Context context, LanguagePreferences preferences,
                                               MaterialDialog.SingleButtonCallback onSelected) {
        new MaterialDialog.Builder(context)
                .title(R.string.lbl_speaking_voice)
                .items(context.getString(R.string.lbl_male), context.getString(R.string.lbl_female))
                .itemsCallbackSingleChoice(preferences.getSpeakingVoice() == 1 ? 1 : 0, (dialog, itemView, which, text) -> {
                    // The row index itself is stored, so the rows must stay in the order male then
                    // female to match the saved codes.
                    preferences.setSpeakingVoice(which);
                    onSelected.onClick(dialog, DialogAction.POSITIVE);
                    return true;
                })
                .show();
    }
}
