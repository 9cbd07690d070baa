/*
 * Binds the view with id listview to SelectDoctorTitleActivity.itemListView as an XListView and
 * fails if it is missing; unbind nulls the field so the activity drops its reference to the view.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.widgets.XListView;

public class SelectDoctorTitleActivity$$ViewBinder<T extends SelectDoctorTitleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'itemListView'");
    target.itemListView = finder.castView(view, R.id.listview, "field 'itemListView'");
  }

  @Override
  public void unbind(T target) {
    target.itemListView = null;
  }
}
