/*
 * Finds the submit and get-code buttons in the given source by their view ids, casts them and
 * stores them in the activity's btnSubmit and btnGetSmsCode fields. unbind sets both fields back
 * to null so the activity stops holding the views.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class ChangePsdActivity$$ViewBinder<T extends ChangePsdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is the text used in the error that findRequiredView raises when
    // the id is missing from the layout.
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
