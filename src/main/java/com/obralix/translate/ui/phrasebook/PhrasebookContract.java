/*
 * Presenter operations the phrasebook screen calls to load data, refresh and toggle favourites,
 * add a phrase and set a load-error flag, generic over the PhrasebookView subtype.
 */
package com.obralix.translate.ui.phrasebook;

import com.obralix.translate.data.models.FavoriteItem;

/**
 * What the phrasebook screen asks of its presenter.
 */
public interface PhrasebookContract<V extends PhrasebookView> {

    void loadPhrasebook();

    void refreshFavourites();

    void addPhrase(String sourcePhrase, String fromLanguage, String targetPhrase, String toLanguage);

    void setShowLoadError(boolean error);

    void toggleFavourite(FavoriteItem item);
}
