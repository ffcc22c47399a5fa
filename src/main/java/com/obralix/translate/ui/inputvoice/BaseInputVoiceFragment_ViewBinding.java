/*
 * Connects the three buttons of a BaseInputVoiceFragment layout to its onClick method, and keeps a
 * reference to each view so unbind can detach the listeners. Each listener forwards the tapped
 * view, so onClick can switch on its id.
 */
package com.obralix.translate.ui.inputvoice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.translate.pro.R;

public class BaseInputVoiceFragment_ViewBinding implements Unbinder {
  private BaseInputVoiceFragment target;

  private View viewLangSource;

  private View viewMicro;

  private View viewLangTarget;

  @UiThread
  public BaseInputVoiceFragment_ViewBinding(final BaseInputVoiceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_lang_source, "method 'onClick'");
    viewLangSource = view;
    // DebouncingOnClickListener drops clicks repeated in quick succession, so a fast double tap
    // runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_micro, "method 'onClick'");
    viewMicro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_lang_target, "method 'onClick'");
    viewLangTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null. Removing the listeners means the
    // views no longer call into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewLangSource.setOnClickListener(null);
    viewLangSource = null;
    viewMicro.setOnClickListener(null);
    viewMicro = null;
    viewLangTarget.setOnClickListener(null);
    viewLangTarget = null;
  }
}
