/*
 * Shows a phrasebook of topics and phrases for a source and target language pair read from the
 * language preferences, with search, favourites and per-phrase actions. onCreateView binds the
 * views, subscribes to EventBus and asks the presenter for the phrasebook and favourites.
 * showPhrasebookData then builds the adapter, stores the supported languages and runs
 * updateLanguages, which either shows the list or a "language not supported" panel. Later
 * language-change events run updateLanguages again. An adapter data observer sends each full data
 * change to showSearchResult. Back presses close search first, then leave an open topic, and only
 * then fall through to the base fragment.
 */
package com.obralix.translate.ui.phrasebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FragmentUtils;
import com.utility.AppLog;
import com.utility.MessageUtils;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.utils.TranslateUtils;
import com.obralix.translate.utils.FavoriteUtils;
import com.obralix.translate.utils.PhraseUtils;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.phrases.Dialect;
import com.obralix.translate.data.models.phrases.Phrase;
import com.obralix.translate.data.models.phrases.PhraseLanguage;
import com.obralix.translate.data.models.phrases.Topic;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.base.BaseView;
import com.obralix.translate.ui.fullscreen.FullScreenActivity;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.ui.main.MainActivity;
import com.obralix.translate.ui.views.SwitchLanguagesView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for its presenter and as the adapter's click listener, so row clicks from the
 * adapter come back into onItemClick.
 */
public class PhrasebookFragment extends BaseFragment<PhrasebookContract<PhrasebookView>> implements BaseView, PhrasebookView, PhrasebookItemClickListener {

    @BindView(R.id.toolbar_switch_language)
    SwitchLanguagesView switchLanguagesView;
    @BindView(R.id.toolbar_search_icon)
    ImageView toolbarSearchIcon;
    @BindView(R.id.toolbar_search_view)
    EditText toolbarSearchEditText;
    @BindView(R.id.toolbar_search_clear_text)
    ImageView toolbarSearchClearText;
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_search_button)
    ImageView toolbarSearchButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_search_layout)
    RelativeLayout toolbarSearchLayout;
    @BindView(R.id.rv_list_content)
    RecyclerView rvListContent;
    @BindView(R.id.bt_status_action)
    Button btStatusAction;
    @BindView(R.id.tv_status_description)
    TextView tvStatusDescription;
    @BindView(R.id.bt_download_phrasebook)
    Button btnDownloadPhrasebook;
    @BindView(R.id.ll_content_status)
    View vContentStatus;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;

    @BindView(R.id.rl_empty_ad_view)
    ViewGroup mAdHolder;
    @BindView(R.id.sv_empty_ad_container)
    ViewGroup mAdContainer;

    /**
     * Stays null until showPhrasebookData runs, so every use outside that method checks it for
     * null first.
     */
    private PhrasebookAdapter phrasebookAdapter;
    /**
     * These defaults are only starting values: updateLanguages and isLanguagePairSupported
     * overwrite both fields from the preferences each time they run.
     */
    private String sourceLanguage = "en-US";
    private String targetLanguage = "ja";
    /**
     * Codes the phrasebook supports; while null or empty, updateLanguages stops after refreshing
     * the switch view and isLanguagePairSupported returns false, which also blocks search.
     */
    private List<PhraseLanguage> phraseLanguages;
    /**
     * May arrive before or after the adapter exists; showFavorites and showPhrasebookData each
     * push it into the adapter, so either order ends with the adapter holding it.
     */
    private List<FavoriteItem> favorites;

    @Override
    protected BasePresenter createPresenter() {
        return new PhrasebookPresenter<>(getBaseActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phrasebook, container, false);
        ButterKnife.bind(this, rootView);
        getBaseActivity().setSupportActionBar(toolbar);
        // Registration is tied to the view's lifecycle and undone in onDestroyView; EventBus
        // throws if the same subscriber registers twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);

        switchLanguagesView.setOnClickListener(this::onSwitchLanguagesClick);
        toolbarBack.setVisibility(View.GONE);

        // Search stays dimmed and disabled until updateLanguages finds both languages in the
        // supported list.
        toolbarSearchButton.setAlpha(0.3f);
        toolbarSearchButton.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false);
        rvListContent.setLayoutManager(layoutManager);
        // The two requests are independent: results come back through showPhrasebookData and
        // showFavorites, and both handle either arrival order.
        presenter.loadPhrasebook();
        presenter.refreshFavourites();
        // Empty listener keeps clicks from passing through the root view
        rootView.setOnClickListener(PhrasebookFragment::onRootClick);
        return rootView;
    }

    private static void onRootClick(View view) {

    }

    private void onSwitchLanguagesClick(View view) {
        // Clicks are ignored while setLanguageSwitchEnabled has turned the switch off; the id of
        // the view passed in picks the source or target list, and any other id does nothing.
        if (switchLanguagesView.isEnabled()) {
            if (!isFragmentActive()) return;
            switch (view.getId()) {
                case R.id.iv_source:
                    showSourceLanguageList();
                    break;
                case R.id.iv_target:
                    showTargetLanguageList();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showAdView() {
        getBaseActivity().loadAds(mAdHolder);
    }

    private void showSourceLanguageList() {
        // The first argument true asks for the source list, false (below) for the target list. The
        // last two flags to blankj's FragmentUtils.add keep this fragment shown and put the list
        // on the back stack.
        FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(true, ListLanguagesFragment.CONTEXT_PHRASEBOOK), R.id.container, false, true);
    }

    private void showTargetLanguageList() {
        FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(false, ListLanguagesFragment.CONTEXT_PHRASEBOOK), R.id.container, false, true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
        // Matches the register call in onCreateView, so no events reach views that are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode is required because the handler changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event == null) return;
        switch (event) {
            case CHANGED_LANGUAGE_PHRASEBOOK_SOURCE:
            case CHANGED_LANGUAGE_PHRASEBOOK_TARGET:
                // A change to either side re-reads both codes, and forceRefresh makes the adapter
                // rebind its rows in the new languages.
                updateLanguages(true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when both codes are in phraseLanguages. The switch view is updated even
     * when nothing else is. For example, with supported codes {"en-US", "ja"} and a stored target
     * of "xx": the source is found and the title refreshed, then the target check fails, so
     * showLanguageNotSupported(false) runs and the method returns false.
     */
    private boolean updateLanguages(boolean forceRefresh) {
        LanguagePreferences languagePreferences = DataManager.getInstance().getLanguagePreferences();
        this.sourceLanguage = languagePreferences.getPhrasebookSourceLanguage();
        this.targetLanguage = languagePreferences.getPhrasebookTargetLanguage();

        switchLanguagesView.setLanguages(sourceLanguage, targetLanguage);
        if (phraseLanguages == null || phraseLanguages.isEmpty()) {
            return false;
        }

        AppLog.log("source language : " + sourceLanguage + " - target language : " + targetLanguage);

        boolean isSourceLanguageSupport = false;
        for (PhraseLanguage language : phraseLanguages) {
            if (language.getCode().equals(sourceLanguage)) {
                isSourceLanguageSupport = true;
                break;
            }
        }
        if (!isSourceLanguageSupport) {
            showLanguageNotSupported(true);
            return false;
        }
        // A topic id of 0 means the topic list itself (onBackPressed resets to it), so the title
        // is only re-rendered in the new source language while a topic is open.
        if (phrasebookAdapter != null && phrasebookAdapter.getCurrentTopicId() != 0) {
            toolbarTitle.setText(PhraseUtils.getTopicTitle(this.phrasebookAdapter.getCurrentTopic(), sourceLanguage));
            toolbarTitle.setSelected(true);
        }

        boolean isTargetLanguageSupport = false;
        // Both codes are checked against the same phraseLanguages list.
        for (PhraseLanguage language : phraseLanguages) {
            if (language.getCode().equals(targetLanguage)) {
                isTargetLanguageSupport = true;
                break;
            }
        }

        if (!isTargetLanguageSupport) {
            showLanguageNotSupported(false);
            return false;
        }
        // This point is reached only when both codes are supported, so the list replaces the
        // status panel and search is enabled.
        rvListContent.setVisibility(View.VISIBLE);
        vContentStatus.setVisibility(View.GONE);

        toolbarSearchButton.setAlpha(1f);
        toolbarSearchButton.setEnabled(true);

        if (phrasebookAdapter != null) {
            // Speech support is recomputed for the new target language, because the adapter was
            // built with whatever target value the field held at that time.
            phrasebookAdapter.setLanguages(sourceLanguage, targetLanguage, isSpeakSupported(targetLanguage));
            if (forceRefresh) {
                // notifyDataSetChanged also fires the observer set in showPhrasebookData, which
                // ends in showSearchResult.
                phrasebookAdapter.notifyDataSetChanged();
            }
        }


        return true;
    }

    /**
     * Runs the same two membership checks as updateLanguages without touching any view, but it
     * still refreshes both language fields from the preferences. An empty or missing list counts
     * as unsupported.
     */
    private boolean isLanguagePairSupported() {
        LanguagePreferences languagePreferences = DataManager.getInstance().getLanguagePreferences();
        this.sourceLanguage = languagePreferences.getPhrasebookSourceLanguage();
        this.targetLanguage = languagePreferences.getPhrasebookTargetLanguage();

        if (phraseLanguages != null && !phraseLanguages.isEmpty()) {
            boolean isSourceLanguageSupport = false;
            for (PhraseLanguage language : phraseLanguages) {
                if (language.getCode().equals(sourceLanguage)) {
                    isSourceLanguageSupport = true;
                    break;
                }
            }
            boolean isTargetLanguageSupport = false;
            for (PhraseLanguage language : phraseLanguages) {
                if (language.getCode().equals(targetLanguage)) {
                    isTargetLanguageSupport = true;
                    break;
                }
            }
            return isSourceLanguageSupport && isTargetLanguageSupport;
        } else {
            return false;
        }
    }

    /**
     * Replaces the list with a message naming the unsupported side, plus a button that opens the
     * matching language picker.
     */
    private void showLanguageNotSupported(boolean isForSource) {
        rvListContent.setVisibility(View.GONE);
        vContentStatus.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
        tvStatusDescription.setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.GONE);

        toolbarSearchButton.setAlpha(0.3f);

        if (isForSource) {
            tvStatusDescription.setText(R.string.message_source_language_not_support);
        } else {
            tvStatusDescription.setText(R.string.message_target_language_not_support);
        }
        // setOnClickListener replaces any earlier listener, so the button always acts on the side
        // from the latest call.
        btStatusAction.setOnClickListener((v) -> {
            onLanguageNotSupportedAction(isForSource, v);
        });
        btStatusAction.setVisibility(View.VISIBLE);
    }

    private void onLanguageNotSupportedAction(boolean isSourceLanguage, View view) {
        if (isSourceLanguage) {
            showSourceLanguageList();
        } else {
            showTargetLanguageList();
        }
    }

    @Override
    public void showLoading() {
        // INVISIBLE rather than GONE keeps the list's layout space while the spinner shows. The
        // action listener is cleared so a stale picker action cannot fire during loading.
        rvListContent.setVisibility(View.INVISIBLE);
        vContentStatus.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.VISIBLE);
        btStatusAction.setVisibility(View.GONE);
        btStatusAction.setOnClickListener(null);
    }

    @Override
    public void showDownloadPhrasebook() {
        // Only these three views change; the status panel's own visibility is left as an earlier
        // call set it.
        btStatusAction.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);
        btnDownloadPhrasebook.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLanguageSwitchEnabled(boolean enabled) {
        switchLanguagesView.setEnabled(enabled);
        if (enabled) {
            switchLanguagesView.setAlpha(1.0f);
        } else {
            switchLanguagesView.setAlpha(0.5f);
        }
    }

    @Override
    public void showSearchResult(int resultCount) {

        AppLog.log("");
        // Returning early keeps a "language not supported" message from being overwritten by "no
        // result" when the observer fires for an unsupported pair.
        if (!isLanguagePairSupported()) {
            AppLog.log("isSourceAndTargetLanguageSupport : FALSE");
            return;
        }
        // An empty adapter, for example a filter with no matches, shows msg_no_result with the ad
        // container in place of the list.
        if (resultCount == 0) {
            rvListContent.setVisibility(View.INVISIBLE);
            vContentStatus.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);

            tvStatusDescription.setVisibility(View.VISIBLE);
            btStatusAction.setVisibility(View.GONE);
            btStatusAction.setOnClickListener(null);

            tvStatusDescription.setText(R.string.msg_no_result);

            mAdContainer.setVisibility(View.VISIBLE);
            // Ads are requested only while the holder has no children, so repeated empty results
            // don't ask for them again once the holder has content.
            if (mAdHolder.getChildCount() == 0) {
                getBaseActivity().loadAds(mAdHolder);
            }
        } else {
            rvListContent.setVisibility(View.VISIBLE);
            vContentStatus.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showPhrasebookData(List<PhraseLanguage> phraseLanguages, List<Topic> topics, List<Dialect> dialects, List<Phrase> phrases) {
        AppLog.log("");

        // The speech flag uses the current targetLanguage field, which may still be the default or
        // last stored value; updateLanguages passes the fresh value through setLanguages right
        // after.
        phrasebookAdapter = new PhrasebookAdapter(topics, dialects, phrases, this, isSpeakSupported(targetLanguage));
        // Only the whole-set onChanged callback is handled, so range-specific notifications from
        // the adapter never reach showSearchResult.
        phrasebookAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                showSearchResult(phrasebookAdapter.getItemCount());
            }
        });

        // Must be assigned before updateLanguages, which checks both codes against this list.
        this.phraseLanguages = phraseLanguages;
        updateLanguages(true);

        if (this.favorites != null) {
            // Applies favourites that arrived before the adapter existed.
            phrasebookAdapter.setFavorites(true, favorites);
        }
        rvListContent.setAdapter(phrasebookAdapter);
        toolbarBack.setVisibility(View.GONE);
        // Each text change swaps the search icon for the clear icon, or back again, and filters
        // the adapter by the whole current text.
        toolbarSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    toolbarSearchClearText.setVisibility(View.VISIBLE);
                    toolbarSearchIcon.setVisibility(View.GONE);
                } else {
                    toolbarSearchClearText.setVisibility(View.GONE);
                    toolbarSearchIcon.setVisibility(View.VISIBLE);
                }
                if (phrasebookAdapter != null)
                    phrasebookAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @OnClick({R.id.toolbar_back, R.id.toolbar_search_button, R.id.toolbar_search_clear_text})
    public void onToolbarActionClick(View view) {
        // Clicks that land after the fragment stops being active are dropped.
        if (!isFragmentActive()) return;
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.toolbar_search_button:
                // Search opens only for a supported pair, checked against fresh preference values.
                if (!isLanguagePairSupported()) return;
                toolbarBack.setVisibility(View.VISIBLE);
                setSearchMode(true);
                if (phrasebookAdapter != null) {
                    phrasebookAdapter.enterSearchMode();
                }
                hideKeyboard();
                break;
            case R.id.toolbar_search_clear_text:
                // Setting empty text fires the watcher, which filters with "" and switches the
                // icons back.
                toolbarSearchEditText.setText("");
                toolbarSearchClearText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Enabling clears the query, which through the watcher filters with "", focuses the field and
     * shows the keyboard. It hides the other toolbar items with INVISIBLE so the toolbar keeps its
     * layout. Disabling restores those items.
     */
    private void setSearchMode(boolean enable) {
        if (enable) {
            toolbarSearchLayout.setVisibility(View.VISIBLE);
            toolbarSearchEditText.setText("");
            toolbarSearchIcon.setVisibility(View.VISIBLE);
            toolbarSearchClearText.setVisibility(View.GONE);
            toolbarSearchEditText.requestFocus();
            MessageUtils.showKeyboard(context, toolbarSearchEditText);

            toolbarSearchButton.setVisibility(View.INVISIBLE);
            switchLanguagesView.setVisibility(View.INVISIBLE);
            toolbarTitle.setVisibility(View.INVISIBLE);
        } else {
            toolbarSearchLayout.setVisibility(View.GONE);
            toolbarSearchEditText.setText("");

            toolbarSearchButton.setVisibility(View.VISIBLE);
            switchLanguagesView.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Topic rows open that topic. For phrase rows, the id of the tapped child view chooses the
     * action, and taps on any other view toggle the row open or closed.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (!isFragmentActive()) return;
        if (phrasebookAdapter == null) return;
        Object object = phrasebookAdapter.getItem(position);
        if (object instanceof Topic) {
            Topic topic = (Topic) object;
            toolbarTitle.setText(PhraseUtils.getTopicTitle(topic, sourceLanguage));
            toolbarTitle.setSelected(true);
            // Opening a topic from search results first leaves search mode, then shows the back
            // arrow for returning to the topic list.
            hideSearch();
            toolbarBack.setVisibility(View.VISIBLE);
            phrasebookAdapter.showTopic(topic.getId());
        } else if (object instanceof Phrase) {
            Phrase phrase = (Phrase) object;
            String sourceText = PhraseUtils.getPhraseText(phrase, sourceLanguage);
            String targetText = PhraseUtils.getPhraseText(phrase, targetLanguage);
            // A non-negative index means this exact source and target text pair with these
            // languages is already a favourite.
            int favoriteIndex = FavoriteUtils.indexOfFavorite(sourceText, sourceLanguage, targetText, targetLanguage, favorites);
            switch (view.getId()) {
                case R.id.iv_action_collapse:
                case R.id.tv_content_title:
                    if (phrasebookAdapter != null) phrasebookAdapter.toggleExpand(position);
                    break;
                case R.id.iv_action_full:
                    Intent intent = new Intent(getBaseActivity(), FullScreenActivity.class);
                    // FullScreenActivity receives only the target text, under the "TEXT" extra.
                    intent.putExtra("TEXT", targetText);
                    startActivity(intent);
                    break;
                case R.id.iv_action_copy:
                    MessageUtils.copyToClipboard(getBaseActivity(), targetText);
                    MessageUtils.showToast(getBaseActivity(), R.string.message_copy_to_clipboard_success);
                    break;
                case R.id.iv_action_speak:
                    speak(targetLanguage, new String[]{targetText});
                    break;
                case R.id.iv_action_share:
                    TranslateUtils.shareText(getBaseActivity(), sourceLanguage, targetLanguage, sourceText, targetText);
                    break;
                case R.id.iv_action_favorite:
                    if (favoriteIndex >= 0) {
                        // An existing favourite is handed to toggleFavourite; otherwise the pair
                        // is added as a new phrase.
                        presenter.toggleFavourite(favorites.get(favoriteIndex));
                    } else {
                        presenter.addPhrase(sourceText, sourceLanguage, targetText, targetLanguage);
                    }
                    break;
                default:
                    if (phrasebookAdapter != null) phrasebookAdapter.toggleExpand(position);
                    break;
            }
        }
    }

    /**
     * Returns true when the press was used here: closing search comes first, then leaving an open
     * topic. Only at the topic list with no search does the base fragment decide.
     */
    @Override
    public boolean onBackPressed() {
        AppLog.log("");
        if (hideSearch()) {
            return true;
        }
        if (phrasebookAdapter != null && phrasebookAdapter.getCurrentTopicId() != 0) {
            // Topic 0 returns to the topic list, so the title goes back to the phrasebook label
            // and the back arrow is hidden.
            phrasebookAdapter.showTopic(0);
            toolbarTitle.setText(R.string.lbl_phrasebook);
            toolbarBack.setVisibility(View.GONE);
            hideKeyboard();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Acts only when the search bar is visible and the adapter exists. It keeps the back arrow if
     * a topic is open and redisplays that topic so filtered results are replaced. Returns whether
     * anything was closed.
     */
    private boolean hideSearch() {
        if (toolbarSearchLayout.getVisibility() == View.VISIBLE && phrasebookAdapter != null) {
            setSearchMode(false);
            if (phrasebookAdapter.getCurrentTopicId() != 0) {
                toolbarBack.setVisibility(View.VISIBLE);
            } else {
                toolbarBack.setVisibility(View.GONE);
            }
            phrasebookAdapter.showTopic(phrasebookAdapter.getCurrentTopicId());
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.bt_download_phrasebook)
    void onClickDownloadPhrasebook() {
        // Without a network only a toast appears and the button stays visible.
        if (MessageUtils.isNetworkAvailable(getBaseActivity())) {
            btnDownloadPhrasebook.setVisibility(View.GONE);
            // The presenter is told to report load errors before the download starts.
            presenter.setShowLoadError(true);
            showLoading();
            // The cast requires the host activity to be MainActivity; any other host makes this
            // line throw ClassCastException.
            if (((MainActivity) getBaseActivity()).getPresenter() != null) {
                ((MainActivity) getBaseActivity()).getPresenter().downloadPhrasebook();
            }
        } else {
            MessageUtils.showToast(getBaseActivity(), R.string.msg_error_network_connect);
        }
    }

    @Override
    public void showFavorites(List<FavoriteItem> favorites) {
        // Kept for later phrase clicks, which look up favourite indexes in this list, and for an
        // adapter that has not been built yet.
        this.favorites = favorites;
        if (phrasebookAdapter != null) {
            phrasebookAdapter.setFavorites(true, favorites);
        }
    }
}
