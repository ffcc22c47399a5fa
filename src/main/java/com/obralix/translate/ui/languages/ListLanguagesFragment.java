/*
 * Language picker shared by several screens: the context argument decides which codes are listed,
 * which stored choice is marked, and which preference and AppEvent a pick updates. Arguments are
 * read in onCreate, the views are bound in onCreateView and filled in onViewCreated, and the
 * binding is released in onDestroyView. In the main, voice and recognize contexts the recent
 * languages come first. A tapped language is saved, the fragment pops itself off the activity's
 * fragment manager, and then the event is posted.
 */
package com.obralix.translate.ui.languages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.obralix.translate.data.models.LanguageItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.utils.CollectionUtils;
import com.utility.MessageUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen list of languages, added over everything into the activity's container. The
 * languages of the calling screen are shown with the current choice marked; for the main pair the
 * recent ones come first. A pick saves the language for that screen, posts its event and closes
 * the list.
 */
public class ListLanguagesFragment extends BaseFragment<BasePresenter> implements LanguagesAdapter.OnLanguageClickListener {

    // The screen the list is opened for
    public static final int CONTEXT_MAIN = 0;
    /**
     * Lists only the codes from getVoiceLanguageCodes, but uses the main pair's preferences,
     * recents and events.
     */
    public static final int CONTEXT_VOICE = 1;
    public static final int CONTEXT_PHRASEBOOK = 2;
    /**
     * Target only: both the marked choice and the saved pick use the website target, whatever
     * isSource says.
     */
    public static final int CONTEXT_WEBSITE = 3;
    /**
     * Uses the full supported list, with the main pair's recents, choice and events.
     */
    public static final int CONTEXT_RECOGNIZE = 4;

    private static final String ARG_IS_SOURCE = "is_source";
    private static final String ARG_CONTEXT = "context";
    private static final String ARG_AUTO_DETECT = "auto_detect";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_languages)
    RecyclerView rvLanguages;

    private Unbinder unbinder;
    private boolean isSource;
    /**
     * One of the CONTEXT_ values; without arguments it stays 0, the main context.
     */
    private int languageContext;
    // Whether "auto" (detect language) is offered; only ever for a source list
    private boolean isAutoDetect;

    /**
     * A target list of the main pair.
     */
    public static ListLanguagesFragment newInstance(boolean isSource) {
        // Shorthand for the main context without "auto"; whether the list is a source or a target
        // list follows isSource.
        return newInstance(isSource, CONTEXT_MAIN, false);
    }

    /**
     * A list of the main pair; isAutoDetect offers "auto" in a source list.
     */
    public static ListLanguagesFragment newInstance(boolean isSource, boolean isAutoDetect) {
        return newInstance(isSource, CONTEXT_MAIN, isAutoDetect);
    }

    public static ListLanguagesFragment newInstance(boolean isSource, int languageContext) {
        return newInstance(isSource, languageContext, false);
    }

    public static ListLanguagesFragment newInstance(boolean isSource, int languageContext, boolean isAutoDetect) {
        ListLanguagesFragment fragment = new ListLanguagesFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SOURCE, isSource);
        // Stored in the arguments so the settings survive re-creation; onCreate reads them back.
        args.putInt(ARG_CONTEXT, languageContext);
        args.putBoolean(ARG_AUTO_DETECT, isAutoDetect);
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
        Bundle args = getArguments();
        if (args != null) {
            isSource = args.getBoolean(ARG_IS_SOURCE);
            languageContext = args.getInt(ARG_CONTEXT);
            // When there are no arguments all three fields keep their defaults: a target list of
            // the main context, without "auto".
            isAutoDetect = args.getBoolean(ARG_AUTO_DETECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_languages, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are filled here, after ButterKnife bound them in onCreateView.
        tvTitle.setText(isSource ? R.string.lbl_source_language : R.string.lbl_target_language);
        rvLanguages.setLayoutManager(new LinearLayoutManager(context));
        rvLanguages.setAdapter(new LanguagesAdapter(loadLanguages(), getSelectedLanguage(), this));
    }

    @Override
    public void onDestroyView() {
        // Resetting the field means a later call finds null and skips unbind.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private boolean isMainPair() {
        // These contexts read and write the main source and target languages and use the recent
        // list.
        return languageContext == CONTEXT_MAIN || languageContext == CONTEXT_VOICE
                || languageContext == CONTEXT_RECOGNIZE;
    }

    /**
     * The languages of this context sorted by name, recent ones of the main pair first and
     * "auto" on top when offered.
     */
    private List<LanguageItem> loadLanguages() {
        // The voice context offers only the voice codes; every other context offers the whole
        // supported array.
        List<String> codes = languageContext == CONTEXT_VOICE ? preferencesHelper.getVoiceLanguageCodes()
                : Arrays.asList(getResources().getStringArray(R.array.languages_supported));
        List<LanguageItem> languages = new ArrayList<>();
        for (String code : codes) {
            LanguageItem item = new LanguageItem(code);
            item.setName(MessageUtils.normalizeText(CollectionUtils.getLanguageName(context, code)));
            languages.add(item);
        }
        // Sorted by displayed name, ignoring case: "Dutch" comes before "english", and "English"
        // and "english" compare as equal.
        Collections.sort(languages, (l1, l2) -> l1.getName().compareToIgnoreCase(l2.getName()));

        List<LanguageItem> result = new ArrayList<>();
        // "auto" goes ahead of everything, recents included, and only into a source list.
        if (isSource && isAutoDetect) {
            LanguageItem auto = new LanguageItem("auto");
            auto.setName(CollectionUtils.getLanguageName(context, "auto"));
            result.add(auto);
        }
        if (isMainPair()) {
            // Recent codes are moved up in their stored order, and a recent code not in this list
            // is skipped. For example, recents [de, fr] with the sorted list [English, French,
            // German] give [German, French, English].
            for (String code : preferencesHelper.getRecentLanguages()) {
                for (LanguageItem item : languages) {
                    if (item.getCode().equals(code)) {
                        // Removed so the language is not listed a second time below the recents;
                        // the break right after means the loop does not continue over the changed
                        // list.
                        languages.remove(item);
                        result.add(item);
                        break;
                    }
                }
            }
        }
        result.addAll(languages);
        return result;
    }

    private String getSelectedLanguage() {
        switch (languageContext) {
            case CONTEXT_PHRASEBOOK:
                return isSource ? preferencesHelper.getPhrasebookSourceLanguage()
                        : preferencesHelper.getPhrasebookTargetLanguage();
            case CONTEXT_WEBSITE:
                // The website context has only a target, so isSource is ignored here.
                return preferencesHelper.getWebsiteTargetLanguage();
            default:
                // Main, voice, recognize and any other value use the main pair.
                return isSource ? preferencesHelper.getSourceLanguage() : preferencesHelper.getTargetLanguage();
        }
    }

    @Override
    public void onLanguageClick(LanguageItem language) {
        // A refused click changes nothing: no language is saved and no event is posted.
        if (!isClickAllowed()) return;
        String code = language.getCode();
        AppEvent event;
        switch (languageContext) {
            case CONTEXT_PHRASEBOOK:
                if (isSource) {
                    preferencesHelper.setPhrasebookSourceLanguage(code);
                    event = AppEvent.CHANGED_LANGUAGE_PHRASEBOOK_SOURCE;
                } else {
                    preferencesHelper.setPhrasebookTargetLanguage(code);
                    event = AppEvent.CHANGED_LANGUAGE_PHRASEBOOK_TARGET;
                }
                break;
            case CONTEXT_WEBSITE:
                preferencesHelper.setWebsiteTargetLanguage(code);
                event = AppEvent.CHANGED_LANGUAGE_WEBSITE_TARGET;
                break;
            default:
                if (isSource) {
                    preferencesHelper.setSourceLanguage(code);
                    event = AppEvent.CHANGED_LANGUAGE_SOURCE;
                } else {
                    preferencesHelper.setTargetLanguage(code);
                    event = AppEvent.CHANGED_LANGUAGE_TARGET;
                }
                // "auto" is no language, so it stays out of the recent list
                if (!"auto".equals(code)) {
                    preferencesHelper.addRecentLanguage(code);
                }
                break;
        }
        // The list is popped before the event is posted, so subscribers react after its closing
        // has been requested.
        close();
        EventBus.getDefault().post(event);
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        if (isClickAllowed()) {
            close();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes the list and reports the press as handled.
        close();
        return true;
    }

    private void close() {
        // When getBaseActivity returns null, nothing is popped.
        if (getBaseActivity() != null) {
            FragmentUtils.pop(getBaseActivity().getSupportFragmentManager());
        }
    }
}
