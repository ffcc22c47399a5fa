/*
 * Screen callbacks PhrasebookPresenter drives. showPhrasebookData hands over languages, topics,
 * dialects and phrases in one call, while showFavorites delivers favourites on their own, and
 * showSearchResult reports how many entries a search found.
 */
package com.obralix.translate.ui.phrasebook;

import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.phrases.Dialect;
import com.obralix.translate.data.models.phrases.Phrase;
import com.obralix.translate.data.models.phrases.PhraseLanguage;
import com.obralix.translate.data.models.phrases.Topic;
import com.obralix.translate.ui.base.BaseView;

import java.util.List;

/**
 * What PhrasebookPresenter asks of the phrasebook screen.
 */
public interface PhrasebookView extends BaseView {

    void showAdView();

    void showLoading();

    void showDownloadPhrasebook();

    void setLanguageSwitchEnabled(boolean enabled);

    void showSearchResult(int resultCount);

    void showPhrasebookData(List<PhraseLanguage> phraseLanguages, List<Topic> topics, List<Dialect> dialects, List<Phrase> phrases);

    void showFavorites(List<FavoriteItem> favorites);
}
