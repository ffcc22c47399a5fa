/*
 * Binds the two flag image fields of an InputVoiceFragment and the click on its parent view. The
 * superclass constructor runs first and wires the three shared buttons.
 */
package com.obralix.translate.ui.inputvoice;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

public class InputVoiceFragment_ViewBinding extends BaseInputVoiceFragment_ViewBinding {
  private InputVoiceFragment target;

  private View viewParent;

  @UiThread
  public InputVoiceFragment_ViewBinding(final InputVoiceFragment target, View source) {
    super(target, source);

    this.target = target;

    target.ivLangSource = Utils.findRequiredViewAsType(source, R.id.iv_lang_source, "field 'ivLangSource'", ImageView.class);
    target.ivLangTarget = Utils.findRequiredViewAsType(source, R.id.iv_lang_target, "field 'ivLangTarget'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_parent, "method 'fakeClick'");
    // The view is kept in viewParent so unbind can remove the listener that calls fakeClick.
    viewParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.fakeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputVoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLangSource = null;
    target.ivLangTarget = null;

    viewParent.setOnClickListener(null);
    viewParent = null;

    // super.unbind runs last, after this class has cleared its own target, so the base class's
    // button listeners are removed too. A second call throws above before reaching it.
    super.unbind();
  }
}
