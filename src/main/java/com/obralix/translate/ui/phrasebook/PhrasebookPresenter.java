/*
 * Loads the phrasebook's dialects, phrases, sentences and topics through the DataManager, hands
 * them to the view, and keeps the favourites list in step. loadPhrasebook first checks the
 * full-version purchase and whether a downloaded phrasebook is available. Only when both hold does
 * it start four asynchronous requests; each callback fills one field and calls publishIfReady,
 * which publishes once all four are set. The presenter subscribes to EventBus in its constructor
 * and unsubscribes in onDetach. AppEvent messages re-run the load after a download succeeds,
 * refresh favourites after changes, and report a failed download when showLoadError is set.
 */
package com.obralix.translate.ui.phrasebook;

import android.content.Context;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.download.PhrasebookDownloader;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.phrases.Dialect;
import com.obralix.translate.data.models.phrases.Phrase;
import com.obralix.translate.data.models.phrases.Sentence;
import com.obralix.translate.data.models.phrases.Topic;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BasePresenter;
import com.utility.MessageUtils;
import com.utility.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhrasebookPresenter<V extends PhrasebookView> extends BasePresenter<V>
        implements PhrasebookContract<V> {

    /**
     * Results of the four requests, where null means not yet arrived. They are cleared after each
     * publish, so the next load waits for a fresh set.
     */
    private List<Dialect> dialects = null;
    private List<Phrase> phrases = null;
    private List<Topic> topics = null;
    private List<Sentence> sentences = null;

    /**
     * When true, a LOAD_PHRASEBOOK_FAIL event shows a toast and the download prompt. It is set by
     * the loading branch of loadPhrasebook or by setShowLoadError.
     */
    private boolean showLoadError = false;
    /**
     * Set when a load is turned away, so that the next full load re-enables the language switch
     * that the refused call disabled.
     */
    private boolean pendingLoad = false;

    /**
     * Registers with the default EventBus at construction; onDetach must run to undo it, or events
     * keep reaching this presenter.
     */
    PhrasebookPresenter(Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadPhrasebook() {
        // Without the full version or a downloaded phrasebook, no lists are requested here.
        // pendingLoad is set so that a later full-version load enables the language switch again.
        if (!PurchaseManager.getInstance().isFullVersion() || !PhrasebookDownloader.checkPhrasebook(context).available) {
            // A phrasebook is present here only when the full version is missing. In that case the
            // view shows loading and a later download failure is allowed to report an error;
            // without a phrasebook the download prompt is shown instead.
            if (PhrasebookDownloader.checkPhrasebook(context).available) {
                getView().showLoading();
                showLoadError = true;
            } else {
                getView().showDownloadPhrasebook();
            }
            getView().setLanguageSwitchEnabled(false);
            pendingLoad = true;
            return;
        }
        getView().showLoading();

        // The four requests run independently and may return in any order; each callback stores
        // its list and checks whether the set is complete.
        DataManager.getInstance().getPhrasebook().getDialects(this::onDialectsLoaded);
        DataManager.getInstance().getPhrasebook().getPhrases(this::onPhrasesLoaded);
        DataManager.getInstance().getPhrasebook().getSentences(this::onSentencesLoaded);
        DataManager.getInstance().getPhrasebook().getTopics(this::onTopicsLoaded);

        if (pendingLoad) {
            getView().setLanguageSwitchEnabled(true);
        }
    }

    private void onDialectsLoaded(List<Dialect> dialects) throws Exception {
        AppLog.log("List Dialects : " + dialects.size());
        this.dialects = dialects;
        publishIfReady();
    }

    private void onPhrasesLoaded(List<Phrase> phrases) throws Exception {
        this.phrases = phrases;
        publishIfReady();
    }

    private void onSentencesLoaded(List<Sentence> sentences) throws Exception {
        this.sentences = sentences;
        publishIfReady();
    }

    private void onTopicsLoaded(List<Topic> topics) throws Exception {
        this.topics = topics;
        publishIfReady();
    }

    // Hands all four lists to the view once every one of them has arrived
    private void publishIfReady() {
        // Only the call that supplies the last missing list passes this test. For example, if
        // topics arrive last, the three earlier calls return without effect.
        if (dialects != null && phrases != null && topics != null && sentences != null) {
            if (getView() != null) {
                getView().showSearchResult(phrases.size());
                getView().showPhrasebookData(new ArrayList<>(dialects), topics, dialects, phrases);
            }
            // The lists are cleared even when the view is gone, so a result is never published
            // twice and a new load starts from an empty set.
            dialects = null;
            phrases = null;
            topics = null;
            sentences = null;
        }
    }

    @Override
    public void refreshFavourites() {
        if (PurchaseManager.getInstance().isFullVersion()) {
            // Favourites are fetched only for the full version; otherwise the view's list is left
            // as it is.
            DataManager.getInstance().getPhrasebook().getFavourites(0, Integer.MAX_VALUE, this::showFavourites);
        }
    }

    private void showFavourites(List<FavoriteItem> updatedFavourites) throws Exception {
        if (getView() != null) {
            getView().showFavorites(updatedFavourites);
        }
    }

    @Override
    public void addPhrase(String sourcePhrase, String fromLanguage, String targetPhrase, String toLanguage) {
        // The argument order differs between this method and the store, which takes the language
        // before the text for each side.
        DataManager.getInstance().getPhrasebook().addPhrase(fromLanguage, sourcePhrase, toLanguage, targetPhrase);
    }

    @Override
    public void setShowLoadError(boolean error) {
        this.showLoadError = error;
    }

    @Override
    public void toggleFavourite(FavoriteItem item) {
        DataManager.getInstance().getPhrasebook().toggleFavourite(item);
    }

    @Subscribe
    public void onEvent(AppEvent event) {
        switch (event) {
            case FAVOURITE_LIST_CHANGED:
                refreshFavourites();
                break;

            case LOAD_PHRASEBOOK_SUCCESS:
                // A finished download runs the load again, which re-checks availability, and then
                // reloads favourites.
                loadPhrasebook();
                refreshFavourites();
                break;

            case LOAD_PHRASEBOOK_FAIL:
                // Without the flag the failure is ignored here.
                if (showLoadError) {
                    MessageUtils.showToast(context, R.string.error_download_phrasebook_fail);
                    if (getView() != null) {
                        getView().showDownloadPhrasebook();
                    }
                }

                break;
        }
    }
}
