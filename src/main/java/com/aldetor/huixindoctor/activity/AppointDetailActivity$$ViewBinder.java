/*
 * Binds the views of the appointment-detail layout to the matching fields of an
 * AppointDetailActivity and wires two of them to its click handlers. ButterKnife.bind in
 * BaseActivity.inflateLayout reaches bind after setContentView, so every looked-up id must already
 * be in the layout. bind fills each field once, and unbind sets the same fields back to null.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class AppointDetailActivity$$ViewBinder<T extends com.aldetor.huixindoctor.activity.AppointDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * Each id is looked up with findRequiredView, so a layout without that id makes binding fail,
   * with the quoted field description in the error, instead of leaving a null field. castView then
   * checks the found view against the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is kept in a local so the same instance can be stored in the field and also given a
    // listener.
    view = finder.findRequiredView(source, R.id.click_info_ll, "field 'click_info_ll' and method 'openFriendInfo'");
    target.click_info_ll = finder.castView(view, R.id.click_info_ll, "field 'click_info_ll'");
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap
    // calls openFriendInfo only once. The clicked view p0 is not used.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openFriendInfo();
        }
      });
    target.doctor_picture = finder.castView(finder.findRequiredView(source, R.id.doctor_picture, "field 'doctor_picture'"), R.id.doctor_picture, "field 'doctor_picture'");
    target.sdoctor_name = finder.castView(finder.findRequiredView(source, R.id.sdoctor_name, "field 'sdoctor_name'"), R.id.sdoctor_name, "field 'sdoctor_name'");
    // Fields declared as plain View take the found view directly, so medical_ll, medical_click_ll,
    // content_view, bottom_ll and record_iv need no castView step.
    target.medical_ll = finder.findRequiredView(source, R.id.medical_ll, "field 'medical_ll'");
    target.medical_click_ll = finder.findRequiredView(source, R.id.medical_click_ll, "field 'medical_click_ll'");
    target.operation_name_tv = finder.castView(finder.findRequiredView(source, R.id.operation_name_tv, "field 'operation_name_tv'"), R.id.operation_name_tv, "field 'operation_name_tv'");
    target.time_tv = finder.castView(finder.findRequiredView(source, R.id.time_tv, "field 'time_tv'"), R.id.time_tv, "field 'time_tv'");
    target.city_tv = finder.castView(finder.findRequiredView(source, R.id.city_tv, "field 'city_tv'"), R.id.city_tv, "field 'city_tv'");
    target.hospital_tv = finder.castView(finder.findRequiredView(source, R.id.hospital_tv, "field 'hospital_tv'"), R.id.hospital_tv, "field 'hospital_tv'");
    target.note_ll = finder.castView(finder.findRequiredView(source, R.id.note_ll, "field 'note_ll'"), R.id.note_ll, "field 'note_ll'");
    target.depict_tv = finder.castView(finder.findRequiredView(source, R.id.depict_tv, "field 'depict_tv'"), R.id.depict_tv, "field 'depict_tv'");
    target.cancel_bt = finder.castView(finder.findRequiredView(source, R.id.cancel_bt, "field 'cancel_bt'"), R.id.cancel_bt, "field 'cancel_bt'");
    target.success_bt = finder.castView(finder.findRequiredView(source, R.id.success_bt, "field 'success_bt'"), R.id.success_bt, "field 'success_bt'");
    target.plan_bt = finder.castView(finder.findRequiredView(source, R.id.plan_bt, "field 'plan_bt'"), R.id.plan_bt, "field 'plan_bt'");
    target.content_view = finder.findRequiredView(source, R.id.content_view, "field 'content_view'");
    target.bottom_ll = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottom_ll'");
    // record_tv follows the same pattern as click_info_ll: one lookup, stored in the field, with a
    // debounced click that calls openMediclDetail.
    view = finder.findRequiredView(source, R.id.record_tv, "field 'record_tv' and method 'openMediclDetail'");
    target.record_tv = finder.castView(view, R.id.record_tv, "field 'record_tv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openMediclDetail();
        }
      });
    target.record_iv = finder.findRequiredView(source, R.id.record_iv, "field 'record_iv'");
    target.patient_name_tv = finder.castView(finder.findRequiredView(source, R.id.patient_name_tv, "field 'patient_name_tv'"), R.id.patient_name_tv, "field 'patient_name_tv'");
  }

  /**
   * Clears only the field references. The click listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.click_info_ll = null;
    target.doctor_picture = null;
    target.sdoctor_name = null;
    target.medical_ll = null;
    target.medical_click_ll = null;
    target.operation_name_tv = null;
    target.time_tv = null;
    target.city_tv = null;
    target.hospital_tv = null;
    target.note_ll = null;
    target.depict_tv = null;
    target.cancel_bt = null;
    target.success_bt = null;
    target.plan_bt = null;
    target.content_view = null;
    target.bottom_ll = null;
    target.record_tv = null;
    target.record_iv = null;
    target.patient_name_tv = null;
  }
}
