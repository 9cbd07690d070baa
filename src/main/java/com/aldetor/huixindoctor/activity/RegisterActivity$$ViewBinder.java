/*
 * Looks up the four views RegisterActivity needs in the given source and stores them in its fields
 * during bind, then sets those same fields back to null in unbind. findRequiredView gets a
 * description of each field to use when reporting an error, and castView converts the found View
 * to the field's declared type. bind must therefore run before the activity touches any of these
 * fields.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_register_agreement, "field 'registerAgreement'");
    target.registerAgreement = finder.castView(view, R.id.tv_register_agreement, "field 'registerAgreement'");
    view = finder.findRequiredView(source, R.id.register_btn, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.register_btn, "field 'submitBtn'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetVerifyCode'");
    target.btnGetVerifyCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetVerifyCode'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.registerAgreement = null;
    target.submitBtn = null;
    target.btnGetVerifyCode = null;
    target.checkBox = null;
  }
}
