/*
 * Shows web pages in an embedded WebView with an address bar, loads typed text or picked
 * suggestions, and asks the WebsitePresenter to translate each page into the chosen website target
 * language. Most of the flow runs through the WebView and Chrome client callbacks. A new page's
 * title goes to the presenter. showTranslation records the URL in pageTitles and schedules
 * translatePage. Later loads of a known URL are translated from onPageFinished instead. Scrolls
 * and taps on plain content schedule more translatePage calls through one Handler, which
 * onDestroyView clears before destroying the WebView, while SearchListener, updateSearchIcon and
 * updateSearchText keep the address bar's text and icon in step with focus and load progress.
 */
package com.obralix.translate.ui.website;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.anthonycr.progress.AnimatedProgressBar;
import com.blankj.utilcode.util.FragmentUtils;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.SuggestionItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.base.BaseView;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.ui.views.PickLanguagesView;
import com.obralix.translate.ui.views.SearchView;
import com.obralix.translate.ui.views.WebviewBelow23;
import com.obralix.translate.utils.UrlUtils;
import com.utility.AppLog;
import com.utility.MessageUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebsiteFragment extends BaseFragment<WebsitePresenter> implements BaseView, WebsiteView {
    private Unbinder unbinder;

    @BindView(R.id.webview)
    WebView mWebview;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_address)
    SearchView mSearch;
    @BindView(R.id.toolbar_address_action)
    ImageView mSearchAction;
    @BindView(R.id.toolbar_pick_language)
    PickLanguagesView mToolbarPickLanguage;

    @BindView(R.id.toolbar_progressbar)
    AnimatedProgressBar mSearchProgressBar;
    @BindView(R.id.toolbar_progressbar_loop)
    SmoothProgressBar mTranslateProgressBar;

    @BindView(R.id.ll_empty_view)
    ViewGroup mEmptyAdContainer;
    @BindView(R.id.rl_empty_ad_view)
    ViewGroup mEmptyAdHolder;

    /**
     * Holds the popup last built by showPopupMenu; onActionClick dismisses it after an action.
     */
    private PopupWindow popupWindow;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Debounce flag for scroll translation: true from the first scroll of a burst until
     * scrollRunnable runs, so further scrolls in that window post nothing.
     */
    private boolean scrollPending = false;
    /**
     * Runs every delayed translation post in this fragment; onDestroyView removes all its
     * callbacks so none reaches a destroyed WebView.
     */
    private Handler handler = new Handler();

    /**
     * Maps each URL that reached showTranslation to its title; onReceivedTitle skips URLs already
     * here, and onPageFinished translates them directly instead.
     */
    private HashMap<String, String> pageTitles = new HashMap<>();
    /**
     * Set when showTranslation has already queued a translation, so the next onPageFinished clears
     * it instead of queuing a second one.
     */
    private boolean titlePending = false;

    @Override
    protected BasePresenter createPresenter() {
        return new WebsitePresenter<>(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_website, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The presenter gets the WebView before any listener below can call into it.
        presenter.setWebView(mWebview);

        getBaseActivity().setSupportActionBar(mToolbar);

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // A fixed user agent string replaces the WebView default for every request from this view.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.121 Mobile Safari/537.36");

        mWebview.setOnClickListener(WebsiteFragment::onWebViewClick);
        rootView.findViewById(R.id.main_view).setOnClickListener(WebsiteFragment::onMainViewClick);

        // Exposes an ElementDetectorJavascriptInterface, which also holds the presenter, to page
        // scripts as _translator; onDestroyView removes it under the same name.
        mWebview.addJavascriptInterface(new ElementDetectorJavascriptInterface(mWebview, presenter), "_translator");

        // From API 23 the platform scroll listener is used; below that, the cast requires the
        // layout to inflate a WebviewBelow23, whose own listener has the same parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWebview.setOnScrollChangeListener(this::onWebScrollChanged);
        } else {
            ((WebviewBelow23) mWebview).setOnScrollChangeListener((WebviewBelow23.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onWebScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        }

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                AppLog.log("");
                // The null check covers a callback arriving after ButterKnife unbinding has nulled
                // the field; pages finishing off screen are ignored.
                if (mWebview == null) {
                    return;
                }

                if (!webView.isShown()) {
                    return;
                }

                // pageStarting false lets an AMP address be unwrapped now that the load has
                // finished.
                updateSearchText(url, false);
                // A URL already in pageTitles gets no new title handling in onReceivedTitle, so it
                // is translated here 500 ms later; when titlePending is set, showTranslation has
                // already queued that translation.
                if (pageTitles.containsKey(url) && !titlePending) {
                    handler.postDelayed(this::translatePage, 500);
                }

                // Cleared only here, so the flag covers the next finished load after
                // showTranslation.
                if (titlePending) {
                    titlePending = false;
                }
            }

            private void translatePage() {
                presenter.translatePage(mWebview);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (mSearch == null) {
                    return;
                }
                // Hides the empty-view ad once a load starts while the address bar holds text.
                hideEmptyAdIfSearched();

                // Text the user is editing is never overwritten.
                if (!mSearch.hasFocus()) {
                    mSearch.setText(url);
                }

                // pageStarting true keeps updateSearchText from unwrapping an AMP address before
                // the load finishes.
                if (webView.isShown()) {
                    updateSearchText(url, true);
                }
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (webView == null) {
                    return;
                }

                if (webView.getUrl() == null) {
                    return;
                }

                // Titles for recorded URLs are ignored, so returning to a known page neither
                // resets translation here nor adds another history entry.
                if (pageTitles.containsKey(webView.getUrl())) {
                    return;
                }

                // Translation state is reset before the presenter hears of the new page; the URL
                // and title then go to history.
                presenter.resetTranslation();
                presenter.onPageTitleReceived(webView);
                DataManager.getInstance().getHistoryHelper().addHistory(webView.getUrl(), title);
            }


            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Also refreshes the address icon: for example, progress 40 shows the clear icon,
                // and 100 with a loaded URL shows refresh.
                updateProgress(progress);
            }
        });

        mWebview.setOnTouchListener(this::onWebViewTouch);


        // One SearchListener instance takes keys, focus, editor actions, touches, pre-focus, text
        // changes and the action button, so all address bar state changes pass through it.
        final SearchListener searchListener = new SearchListener();
        mSearch.setOnKeyListener(searchListener);
        mSearch.setOnFocusChangeListener(searchListener);
        mSearch.setOnEditorActionListener(searchListener);
        mSearch.setOnTouchListener(searchListener);
        mSearch.setOnPreFocusListener(searchListener);
        mSearch.addTextChangedListener(searchListener);
        // Posted so focus and the keyboard are requested once the view is attached.
        mSearch.post(this::focusSearch);
        mSearchAction.setOnClickListener(searchListener);


        // Starts as refresh; updateSearchIcon and the focus handlers switch it later.
        mSearchAction.setImageResource(R.drawable.ic_refresh);

        mToolbarPickLanguage.setOnClickListener((v) -> openLanguagePicker(v));

        // Suggestions appear from the first typed character in a full-width drop-down under the
        // toolbar, and focusing selects the whole address.
        mSearch.setThreshold(1);
        mSearch.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSearch.setDropDownAnchor(R.id.toolbar);
        mSearch.setOnItemClickListener((parent, view, position, id) -> onSuggestionClick(parent, view, position, id));
        mSearch.setSelectAllOnFocus(true);
        suggestionAdapter = new SuggestionAdapter(context);
        mSearch.setAdapter(suggestionAdapter);

        // Pairs with the unregister in onDestroyView; events arrive in onMessageEvent.
        EventBus.getDefault().register(this);
        loadEmptyAd();
        return rootView;
    }

    private boolean onWebViewTouch(View view, MotionEvent event) {
        // On finger lift, a hit test of UNKNOWN_TYPE means the tap was not on a link, image or
        // other recognized target, so a page translation is scheduled 500 ms later.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            WebView.HitTestResult hitTestResult = ((WebView) view).getHitTestResult();
            AppLog.log("getExtra = " + hitTestResult.getExtra() + "\t\t Type=" + hitTestResult.getType());
            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                handler.postDelayed(this::detectElements, 500);
            }
        }
        // Returning false leaves the touch to the WebView's own handling.
        return false;
    }

    private void detectElements() {
        // Runs delayed, so the WebView may already have been unbound.
        if (mWebview != null) {
            presenter.translatePage(mWebview);
        }
    }

    private static void onMainViewClick(View view) {

    }

    private static void onWebViewClick(View view) {

    }

    private void focusSearch() {
        // Focus is requested before the keyboard so the keyboard attaches to the address field.
        mSearch.requestFocus();
        MessageUtils.showKeyboard(context, mSearch);
    }

    private void openLanguagePicker(View view) {
        FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(false, ListLanguagesFragment.CONTEXT_WEBSITE), R.id.container, false, true);
    }

    private void onSuggestionClick(AdapterView<?> parent, View v, int position, long id) {
        // History suggestions load their stored URL, other suggestions their query text; a null
        // value does nothing, otherwise the text fills the address bar, loads and the keyboard is
        // hidden.
        SuggestionItem item = (SuggestionItem) suggestionAdapter.getItem(position);
        String query;
        if (item.getType() == SuggestionItem.TYPE_HISTORY) {
            query = item.getUrl();
        } else {
            query = item.getQuery();
        }

        if (query == null) {
            return;
        }
        mSearch.setText(query);
        loadSearchQuery(query);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void loadEmptyAd() {
        getBaseActivity().loadAds(mEmptyAdHolder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored website target language on each resume, so a choice made on another
        // screen reaches both the toolbar and the presenter.
        updateTargetLanguage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event == null) {
            return;
        }
        // Only CHANGED_LANGUAGE_WEBSITE_TARGET is handled: the new language is applied, then the
        // page reloads with translation reset.
        switch (event) {
            case CHANGED_LANGUAGE_WEBSITE_TARGET:
                updateTargetLanguage();
                reloadPage();
                break;
        }
    }

    @OnClick(R.id.toolbar_more)
    public void onToolbarActionClick(View v) {
        if (!isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.toolbar_more) {
            showPopupMenu(v);
        }
    }

    @SuppressLint("InflateParams")
    private void showPopupMenu(View anchor) {
        // Built fresh on each open, so enabled states match the WebView at that moment; back and
        // forward get the listener only when history allows it and are otherwise disabled and
        // dimmed to 0.3 alpha.
        final View popUp = getLayoutInflater().inflate(R.layout.popup_action_website, null);

        // get popup elements
        ImageView back = popUp.findViewById(R.id.iv_action_back);
        ImageView refresh = popUp.findViewById(R.id.iv_action_refresh);
        LinearLayout copyLink = popUp.findViewById(R.id.ll_action_copy_link);
        LinearLayout openBrowser = popUp.findViewById(R.id.ll_action_open_in_browser);
        LinearLayout share = popUp.findViewById(R.id.ll_action_share);

        ImageView copyLinkIcon = popUp.findViewById(R.id.iv_action_copy_link_icon);
        TextView copyLinkTitle = popUp.findViewById(R.id.tv_action_copy_link_title);

        ImageView openBrowserIcon = popUp.findViewById(R.id.iv_action_open_in_browser_icon);
        TextView openBrowserTitle = popUp.findViewById(R.id.tv_action_open_in_browser_title);

        ImageView shareIcon = popUp.findViewById(R.id.iv_action_share_icon);
        TextView shareTitle = popUp.findViewById(R.id.tv_action_share_title);


        // register click for actions
        // back
        if (mWebview.canGoBack()) {
            back.setOnClickListener(actionClickListener);
            back.setAlpha(1f);
        } else {
            back.setOnClickListener(null);
            back.setEnabled(false);
            back.setAlpha(0.3f);
        }

        // forward
        ImageView forward = popUp.findViewById(R.id.iv_action_forward);
        if (mWebview.canGoForward()) {
            forward.setOnClickListener(actionClickListener);
            forward.setAlpha(1f);
        } else {
            forward.setOnClickListener(null);
            forward.setEnabled(false);
            forward.setAlpha(0.3f);
        }
        // other actions use mWebView URL
        if (mWebview.getUrl() != null) {
            // Refresh, copy, open and share all use the current URL, so with none they get no
            // listener and are only dimmed; taps on them then do nothing.
            refresh.setOnClickListener(actionClickListener);
            copyLink.setOnClickListener(actionClickListener);
            openBrowser.setOnClickListener(actionClickListener);
            share.setOnClickListener(actionClickListener);
        } else {
            refresh.setAlpha(0.3f);

            copyLinkIcon.setAlpha(0.3f);
            openBrowserIcon.setAlpha(0.3f);
            shareIcon.setAlpha(0.3f);

            copyLinkTitle.setTextColor(getResources().getColor(android.R.color.secondary_text_light_nodisable));
            openBrowserTitle.setTextColor(getResources().getColor(android.R.color.secondary_text_light_nodisable));
            shareTitle.setTextColor(getResources().getColor(android.R.color.secondary_text_light_nodisable));
        }

        // show popup window
        popupWindow = new PopupWindow(popUp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The popup is focusable and outside touchable; on API 22 and lower an empty background
        // drawable is also set, which older PopupWindow versions need before an outside touch
        // dismisses it.
        if (Build.VERSION.SDK_INT <= 22) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);

    }

    /**
     * Built once and shared by every action view in each popup.
     */
    private final View.OnClickListener actionClickListener = this::onActionClick;

    /**
     * Each case reads the live WebView state again; moving back or forward resets translation
     * because a different page will show, and every accepted click ends by dismissing the popup.
     */
    private void onActionClick(View actionView) {
        if (!isClickAllowed()) {
            return;
        }
        // handle actions
        switch (actionView.getId()) {
            case R.id.iv_action_back:
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                    presenter.resetTranslation();
                }
                break;

            case R.id.iv_action_forward:
                if (mWebview.canGoForward()) {
                    mWebview.goForward();
                    presenter.resetTranslation();
                }
                break;

            case R.id.iv_action_refresh:
                reloadPage();
                break;
            case R.id.ll_action_copy_link:
                MessageUtils.copyToClipboard(context, mWebview.getUrl());
                MessageUtils.showToast(context, R.string.message_copy_to_clipboard_success);
                break;
            case R.id.ll_action_open_in_browser:
                // Only a non-null, non-empty URL is handed to an ACTION_VIEW intent.
                if (mWebview.getUrl() != null && !mWebview.getUrl().isEmpty()) {
                    Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebview.getUrl()));
                    startActivity(openIntent);
                }
                break;
            case R.id.ll_action_share:
                // Shares the current URL as plain text through a system chooser with a localized
                // title.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, mWebview.getUrl());
                startActivity(Intent.createChooser(share, getResources().getString(R.string.title_share_using)));
                break;
        }
        popupWindow.dismiss();
    }

    /**
     * Loads the page behind a Google AMP url
     */
    private void unwrapAmpUrl(String ampUrl) {
        // Cuts the fixed AMP prefix by its length and loads the rest: the prefix followed by
        // example.com/page leaves example.com/page.
        String url = ampUrl.substring("https://www.google.com/amp/s/amp.".length());
        loadSearchQuery(url);
    }

    private void updateSearchText(String query, boolean pageStarting) {
        // Skips null URLs, an unbound view, or a field being edited; after a load finishes, an AMP
        // address is replaced by loading its target page.
        if (query == null || mSearch == null || mSearch.hasFocus()) {
            return;
        }
        mSearch.setText(query);
        if (!pageStarting && query.startsWith("https://www.google.com/amp/s/amp.")) {
            unwrapAmpUrl(query);
        }
    }

    private void updateSearchIcon(boolean loading) {
        // While the field has focus SearchListener owns the icon. Otherwise empty text shows
        // search; any text shows clear during loading or with no URL, and refresh once loaded.
        if (mSearch.hasFocus()) {
            return;
        }

        if (mSearch.getText().length() == 0) {
            mSearchAction.setImageResource(R.drawable.ic_search);
        } else {
            mSearchAction.setImageResource(loading || mWebview.getUrl() == null ? R.drawable.ic_clear_text : R.drawable.ic_refresh);
        }
    }

    private void reloadPage() {
        if (mWebview != null) {
            // Scrolls to the top before reloading; focusing the WebView takes focus off the
            // address bar, and the presenter's translation state is reset for the reloaded page.
            mWebview.scrollTo(0, 0);
            mWebview.reload();
            mWebview.requestFocus();
            presenter.resetTranslation();
        }

    }

    /**
     * Update target languages
     */
    private void updateTargetLanguage() {
        // The same code goes to the toolbar view and the presenter so both agree on the language.
        String languageCode = DataManager.getInstance().getLanguagePreferences().getWebsiteTargetLanguage();

        mToolbarPickLanguage.setLanguageCode(languageCode);
        presenter.setTargetLanguage(mWebview, languageCode);
    }

    /**
     * Show progress bar on page load
     *
     * @param progress loading progress
     */
    private void updateProgress(int progress) {
        // Progress below 100 counts as loading for the address icon.
        if (mSearchProgressBar == null) {
            return;
        }

        updateSearchIcon(progress < 100);
        mSearchProgressBar.setProgress(progress);
    }

    /**
     * Runs 2000 ms after the first scroll of a burst, translates only if the flag is still set,
     * then clears it so the next scroll starts a new window. Example: scrolls at 0, 500 and 1500
     * ms post once and translate at 2000 ms; a scroll at 2100 ms waits until 4100 ms.
     */
    private final Runnable scrollRunnable = new Runnable() {
        public void run() {
            if (scrollPending) {
                scrollPending = false;
                presenter.translatePage(mWebview);
                handler.removeCallbacks(this);
            }
        }
    };

    private void onWebScrollChanged(View view, int x, int y, int oldx, int oldy) {
        // Only a scroll with no translation pending posts the runnable; the positions are unused.
        if (!scrollPending) {
            scrollPending = true;
            handler.postDelayed(scrollRunnable, 2000);
        }
    }

    @Override
    public void showTranslation(String pageTitle) {
        // Receives the page title. An AMP address is not recorded; its target page loads instead.
        // Any other URL is stored with its title, titlePending stops the next onPageFinished from
        // translating again, and translatePage runs 500 ms later.
        if (mWebview == null) {
            return;
        }

        String url = mWebview.getUrl();
        if (url.startsWith("https://www.google.com/amp/s/amp.")) {
            unwrapAmpUrl(mWebview.getUrl());
        } else {
            pageTitles.put(mWebview.getUrl(), pageTitle);
            titlePending = true;
            handler.postDelayed(this::startPageTranslation, 500);
        }
    }

    private void startPageTranslation() {
        presenter.translatePage(mWebview);
    }

    @Override
    public void showTranslateProgress() {
        // Null checks cover calls arriving after the views are unbound.
        if (mTranslateProgressBar != null) {
            mTranslateProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTranslateProgress() {
        if (mTranslateProgressBar != null) {
            mTranslateProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The free translations ran out: the page's running translation stops.
     */
    public void onLimitReached() {
        presenter.resetTranslation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Unregister EventBus
        EventBus.getDefault().unregister(this);

        // Pending translations and the scroll flag are cleared and the JavaScript interface
        // removed before the WebView is destroyed, so no queued runnable touches it; unbinding
        // comes last because these steps still use bound views.
        handler.removeCallbacksAndMessages(null);
        scrollPending = false;
        mWebview.removeJavascriptInterface("_translator");
        mWebview.destroy();
        unbinder.unbind();
    }

    /**
     * Load URL or represent text as search query using default search engine
     *
     * @param query URL or query to be searched
     */
    private void loadSearchQuery(final String query) {
        // Empty text is ignored. Otherwise the text is trimmed, any current load stopped, and
        // UrlUtils.toUrl gets it with a true flag and a search template holding a %s placeholder.
        // Its result loads, focus moves to the WebView, and progress is set to 100.
        if (query.isEmpty()) {
            return;
        }

        String trimmed = query.trim();
        mWebview.stopLoading();

        String url = UrlUtils.toUrl(trimmed, true, "https://www.bing.com/search?q=%s");
        mWebview.loadUrl(url);
        mWebview.requestFocus();
        updateProgress(100);
    }

    private void hideEmptyAdIfSearched() {
        // Acts only while the empty-view container is bound and visible, hiding it once the
        // address bar has text.
        if (mEmptyAdContainer == null || mEmptyAdContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mSearch == null) {
            return;
        }

        if (mSearch.getText().length() > 0) {
            mEmptyAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back walks the WebView's history first and resets translation; only with no history left
        // does the base fragment handle it.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
            presenter.resetTranslation();
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * An inner class, so each callback reads the fragment's bound views directly; it keeps no
     * state of its own.
     */
    private class SearchListener implements View.OnKeyListener, View.OnFocusChangeListener, View.OnTouchListener, TextView.OnEditorActionListener, TextWatcher, View.OnClickListener, SearchView.OnPreFocusListener {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Switches the action icon between clear and search while the address field has focus
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLog.log("before : " + before + " \n current : " + count);
            // Checks focus because setText calls from page loads also reach this callback.
            if (mSearch.hasFocus()) {
                if (mSearch.getText().length() > 0) {
                    //always show icon clear text when user input text
                    mSearchAction.setImageResource(R.drawable.ic_clear_text);
                } else {
                    mSearchAction.setImageResource(R.drawable.ic_search);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // While editing, or when no page is loaded, the action button clears the field and
            // reopens the keyboard; with a page loaded and the field unfocused it reloads instead.
            if (!isClickAllowed()) {
                return;
            }
            if (v.getId() == R.id.toolbar_address_action) {
                if (mSearch.hasFocus()) {
                    AppLog.log("");
                    mSearch.setText("");
                    if (!mSearch.hasFocus()) {
                        mSearch.requestFocus();
                    }
                    MessageUtils.showKeyboard(context, mSearch);
                } else {
                    if (mWebview.getUrl() != null) {
                        reloadPage();
                    } else {
                        AppLog.log("");
                        mSearch.setText("");
                        if (!mSearch.hasFocus()) {
                            mSearch.requestFocus();
                        }
                        MessageUtils.showKeyboard(context, mSearch);
                    }


                }

            }

        }

        @Override
        public void onPreFocus() {
            AppLog.log("");
            // Just before focus arrives, the field is reset to the current page URL unless
            // UrlUtils.isSpecialUrl flags it, so editing starts from the live address.
            String url = mWebview.getUrl();
            if (!UrlUtils.isSpecialUrl(url) && !mSearch.hasFocus()) {
                if (mWebview.getUrl() != null) {
                    mSearch.setText(url);
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter hides the keyboard, loads the field's text and consumes the key; other keys
            // pass through.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                ((InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(mSearch.getWindowToken(), 0);

                loadSearchQuery(mSearch.getText().toString());
                return true;
            }

            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus sets the icon from load progress and puts the page URL back over any
            // unsent edit; gaining focus selects all text and shows clear or search by text
            // length.
            if (mWebview == null) {
                return;
            }

            AppLog.log(hasFocus);

            if (!hasFocus) {
                updateSearchIcon(mWebview.getProgress() < 100);
                if (mWebview.getUrl() != null && !mWebview.getUrl().isEmpty())
                    updateSearchText(mWebview.getUrl(), false);
            } else {
                SearchView searchField = (SearchView) v;
                searchField.selectAll();
                if (mSearch.getText().length() > 0) {
                    mSearchAction.setImageResource(R.drawable.ic_clear_text);
                } else {
                    mSearchAction.setImageResource(R.drawable.ic_search);
                }

            }

            // Hide keyboard when the address field loses focus
            if (!hasFocus && getActivity() != null) {
                // The keyboard is hidden only on focus loss while attached to an activity.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && mSearch != null) {
                    imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
                }
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts go, done, search, send and next actions or a hardware Enter; it hides the
            // keyboard, loads the text, focuses the WebView, hides the empty-view ad when text was
            // present, and returns true so the keyboard takes no further action.
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Hide keyboard
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && mSearch != null) {
                        imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
                    }
                }
                loadSearchQuery(mSearch.getText().toString());
                mWebview.requestFocus();

                if (mSearch.getText().length() > 0) {
                    hideEmptyAdIfSearched();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning false leaves every touch to the field's own handling.
            return false;
        }
    }
}
