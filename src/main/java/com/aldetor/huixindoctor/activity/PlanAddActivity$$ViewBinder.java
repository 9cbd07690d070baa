/*
 * Connects PlanAddActivity's four bound view fields to their layout ids in bind and sets them back
 * to null in unbind. findRequiredView fails when an id is missing from the layout, and the quoted
 * field name identifies the field in that error.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class PlanAddActivity$$ViewBinder<T extends PlanAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.day_tv, "field 'day_tv'");
    target.day_tv = finder.castView(view, R.id.day_tv, "field 'day_tv'");
    view = finder.findRequiredView(source, R.id.select_day_iv, "field 'select_day_iv'");
    target.select_day_iv = finder.castView(view, R.id.select_day_iv, "field 'select_day_iv'");
    view = finder.findRequiredView(source, R.id.content_et, "field 'content_et'");
    target.content_et = finder.castView(view, R.id.content_et, "field 'content_et'");
    view = finder.findRequiredView(source, R.id.count_tv, "field 'count_tv'");
    target.count_tv = finder.castView(view, R.id.count_tv, "field 'count_tv'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views once it is unbound.
    target.day_tv = null;
    target.select_day_iv = null;
    target.content_et = null;
    target.count_tv = null;
  }
}
