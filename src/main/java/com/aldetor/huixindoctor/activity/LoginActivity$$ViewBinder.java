/*
 * Assigns LoginActivity's loginBtn from R.id.login_btn, and routes clicks on the register and
 * find-password views to target.register() and target.findPassword(); unbind clears only loginBtn,
 * the one field it assigned.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldetor.huixindoctor.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.tv_register, "method 'register'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so one quick double tap starts the
    // target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_find_password, "method 'findPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findPassword();
      }
    });
  }

  @Override
  public void unbind(T target) {

    target.loginBtn = null;

  }
}
