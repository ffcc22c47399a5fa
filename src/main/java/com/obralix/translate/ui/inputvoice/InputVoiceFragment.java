/*
 * A concrete voice-input screen. It inflates its layout, binds the views and calls
 * presenter.loadLanguageImages once the view exists. The presenter answers through
 * setLangSourceImage and setLangTargetImage, which put the given drawables into the two language
 * buttons. A phrase recognized by the base class opens a VoiceDetectedFragment, added to the
 * shared container.
 */
package com.obralix.translate.ui.inputvoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.inputvoice.voicedetected.VoiceDetectedFragment;

public class InputVoiceFragment extends BaseInputVoiceFragment<InputVoicePresenter> implements InputVoiceView {
    private Unbinder unbinder;

    @BindView(R.id.iv_lang_source)
    ImageView ivLangSource;
    @BindView(R.id.iv_lang_target)
    ImageView ivLangTarget;

    public static InputVoiceFragment newInstance() {
        return new InputVoiceFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        return new InputVoicePresenter<>(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_input_voice, container, false);
        // The returned unbinder is kept so onDestroyView can release the views. This binding also
        // wires the button clicks declared in the base class.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadLanguageImages();
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super.onDestroyView clears the view fields and click listeners while
        // the views still exist. The null check covers the case where onCreateView never ran.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    // Consumes clicks on the parent view
    @OnClick(R.id.rl_parent)
    void fakeClick() {

    }

    /**
     * implementation from mvp view
     */
    @Override
    public void setLangSourceImage(int flagResId) {
        ivLangSource.setImageResource(flagResId);
    }

    @Override
    public void setLangTargetImage(int flagResId) {
        ivLangTarget.setImageResource(flagResId);
    }

    /**
     * implementation from base
     */
    @Override
    protected void onVoiceRecognized(String words) {
        FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), VoiceDetectedFragment.newInstance(words), R.id.container, false, true);
    }
}
