/*
 * Binds the view with id ex_list to SelectDoctorSkillActivity.exListView and fails if the inflated
 * layout lacks it; unbind sets the field back to null so the activity no longer holds the view.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class SelectDoctorSkillActivity$$ViewBinder<T extends SelectDoctorSkillActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ex_list, "field 'exListView'");
    target.exListView = finder.castView(view, R.id.ex_list, "field 'exListView'");
  }

  @Override
  public void unbind(T target) {
    target.exListView = null;
  }
}
