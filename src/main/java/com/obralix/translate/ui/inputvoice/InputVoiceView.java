package com.obralix.translate.ui.inputvoice;

import com.obralix.translate.ui.base.BaseView;

/**
 * The voice screen's flags of the main source and target languages.
 */
public interface InputVoiceView extends BaseView {
    void setLangSourceImage(int flagResId);

    void setLangTargetImage(int flagResId);
}
