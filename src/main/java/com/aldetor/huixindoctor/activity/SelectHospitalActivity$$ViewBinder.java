/*
 * Looks up the ten views SelectHospitalActivity declares, casting each to its field type, and
 * fails if any is missing from the inflated layout. unbind sets every one of those fields back to
 * null.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.widgets.XListView;

public class SelectHospitalActivity$$ViewBinder<T extends SelectHospitalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The list_lv id goes to the field named hospital_lv; the quoted string names that field in
    // the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.list_lv, "field 'hospital_lv'");
    target.hospital_lv = finder.castView(view, R.id.list_lv, "field 'hospital_lv'");
    view = finder.findRequiredView(source, R.id.del_edit_iv, "field 'del_edit_iv'");
    target.del_edit_iv = finder.castView(view, R.id.del_edit_iv, "field 'del_edit_iv'");
    view = finder.findRequiredView(source, R.id.top_ll, "field 'top_ll'");
    target.top_ll = finder.castView(view, R.id.top_ll, "field 'top_ll'");
    view = finder.findRequiredView(source, R.id.search_tv, "field 'search_tv'");
    target.search_tv = finder.castView(view, R.id.search_tv, "field 'search_tv'");
    view = finder.findRequiredView(source, R.id.search_et, "field 'search_et'");
    target.search_et = finder.castView(view, R.id.search_et, "field 'search_et'");
    // content_view is declared as a LinearLayout here, so it goes through castView like the rest.
    view = finder.findRequiredView(source, R.id.content_view, "field 'content_view'");
    target.content_view = finder.castView(view, R.id.content_view, "field 'content_view'");
    view = finder.findRequiredView(source, R.id.hint_ll, "field 'hint_ll'");
    target.hint_ll = finder.castView(view, R.id.hint_ll, "field 'hint_ll'");
    view = finder.findRequiredView(source, R.id.back_iv, "field 'back_iv'");
    target.back_iv = finder.castView(view, R.id.back_iv, "field 'back_iv'");
    view = finder.findRequiredView(source, R.id.tv_empty_default, "field 'tv_empty_default'");
    target.tv_empty_default = finder.castView(view, R.id.tv_empty_default, "field 'tv_empty_default'");
    // tv_phone_number maps to the camel-case field tvPhoneNumber.
    view = finder.findRequiredView(source, R.id.tv_phone_number, "field 'tvPhoneNumber'");
    target.tvPhoneNumber = finder.castView(view, R.id.tv_phone_number, "field 'tvPhoneNumber'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same fields bind set, so no view outlives the binding through the activity.
    target.hospital_lv = null;
    target.del_edit_iv = null;
    target.top_ll = null;
    target.search_tv = null;
    target.search_et = null;
    target.content_view = null;
    target.hint_ll = null;
    target.back_iv = null;
    target.tv_empty_default = null;
    target.tvPhoneNumber = null;
  }
}
