/*
 * Assigns HomeActivity's viewPager field from the R.id.viewPage view when ButterKnife binds the
 * activity, and unbind sets it back to null so the activity stops holding that view.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.widgets.ViewPagerCompat;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.viewPage, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPage, "field 'viewPager'");

  }

  @Override
  public void unbind(T target) {

    target.viewPager = null;

  }
}
