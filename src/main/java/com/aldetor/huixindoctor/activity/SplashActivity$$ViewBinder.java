/*
 * Binds SplashActivity's content_view as a plain View and image_bg cast to ImageView; both are
 * required, and unbind nulls both fields.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'content_view'");
    // No cast is needed because the field is declared as View.
    target.content_view = view;
    view = finder.findRequiredView(source, R.id.image_bg, "field 'image_bg'");
    target.image_bg = finder.castView(view, R.id.image_bg, "field 'image_bg'");
  }

  @Override
  public void unbind(T target) {
    target.content_view = null;
    target.image_bg = null;
  }
}
