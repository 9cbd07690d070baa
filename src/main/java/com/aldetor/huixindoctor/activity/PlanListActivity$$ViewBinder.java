/*
 * Binds the list_lv field to its layout view in bind, failing if the id is missing, and clears the
 * field in unbind.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class PlanListActivity$$ViewBinder<T extends PlanListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_lv, "field 'list_lv'");
    target.list_lv = finder.castView(view, R.id.list_lv, "field 'list_lv'");
  }

  @Override
  public void unbind(T target) {
    target.list_lv = null;
  }
}
