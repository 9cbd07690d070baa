/*
 * Connects QRCodeCardActivity's six bound views to their layout ids in bind and nulls them in
 * unbind. Each field name is passed as the description used if a required view is missing.
 * doctorIcon is looked up by the id doctor_iv, so here the field name and the id differ, unlike
 * the other five.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class QRCodeCardActivity$$ViewBinder<T extends QRCodeCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_iv, "field 'doctorIcon'");
    target.doctorIcon = finder.castView(view, R.id.doctor_iv, "field 'doctorIcon'");
    view = finder.findRequiredView(source, R.id.doctor_tv, "field 'doctor_tv'");
    target.doctor_tv = finder.castView(view, R.id.doctor_tv, "field 'doctor_tv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
    view = finder.findRequiredView(source, R.id.qr_iv, "field 'qr_iv'");
    target.qr_iv = finder.castView(view, R.id.qr_iv, "field 'qr_iv'");
    view = finder.findRequiredView(source, R.id.dept_tv, "field 'dept_tv'");
    target.dept_tv = finder.castView(view, R.id.dept_tv, "field 'dept_tv'");
    view = finder.findRequiredView(source, R.id.hospital_tv, "field 'hospital_tv'");
    target.hospital_tv = finder.castView(view, R.id.hospital_tv, "field 'hospital_tv'");
  }

  @Override
  public void unbind(T target) {
    // Only the activity's references are cleared; the views themselves are left as they are.
    target.doctorIcon = null;
    target.doctor_tv = null;
    target.title_tv = null;
    target.qr_iv = null;
    target.dept_tv = null;
    target.hospital_tv = null;
  }
}
