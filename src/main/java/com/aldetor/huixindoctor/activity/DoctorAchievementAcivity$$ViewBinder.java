/*
 * Finds the hint text view and the save button in the given source by their view ids, casts them
 * and stores them in top_hint_tv and saveBtn on the activity. unbind sets both fields back to
 * null, dropping the activity's references to the views.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class DoctorAchievementAcivity$$ViewBinder<T extends DoctorAchievementAcivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field if top_hint_tv is not in the
    // layout.
    view = finder.findRequiredView(source, R.id.top_hint_tv, "field 'top_hint_tv'");
    target.top_hint_tv = finder.castView(view, R.id.top_hint_tv, "field 'top_hint_tv'");
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn'");
    target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
  }

  @Override public void unbind(T target) {
    target.top_hint_tv = null;
    target.saveBtn = null;
  }
}
