/*
 * Binds the submit and send-code buttons of ResetPsdActivity from the given source into its
 * fields, and sets both back to null in unbind. Each lookup passes a field description to
 * findRequiredView for its error report.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class ResetPsdActivity$$ViewBinder<T extends ResetPsdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.submit_btn, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetSmsCode'");
    target.btnGetSmsCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetSmsCode'");
  }

  @Override public void unbind(T target) {
    target.btnSubmit = null;
    target.btnGetSmsCode = null;
  }
}
