/*
 * Binds SelectDepartmentActivity's itemListView to the view with id listview and clears it again
 * on unbind; the field name and the id differ.
 */
package com.aldetor.huixindoctor.activity;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class SelectDepartmentActivity$$ViewBinder<T extends com.aldetor.huixindoctor.activity.SelectDepartmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.itemListView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'itemListView'"), R.id.listview, "field 'itemListView'");
  }

  @Override
  public void unbind(T target) {
    target.itemListView = null;
  }
}
