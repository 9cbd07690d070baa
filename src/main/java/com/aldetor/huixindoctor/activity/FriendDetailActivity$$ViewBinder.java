/*
 * Shows a FriendDetailActivity layout's views in that activity's package-private fields and later
 * clears them. bind looks up each field by its R.id through ButterKnife's Finder and casts it when
 * the field has a narrower type than View. unbind sets the same sixteen fields back to null, so
 * bind must run before the activity touches any of them.
 */
package com.aldetor.huixindoctor.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.widgets.CircleImageView;

/**
 * The bound on T lets this binder serve FriendDetailActivity or a subclass. It can assign the
 * fields directly because they are package-private and this class is in the same package.
 */
public class FriendDetailActivity$$ViewBinder<T extends FriendDetailActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup is required. If the layout in source lacks an id, findRequiredView fails with a
   * message built from the quoted field name, so a layout edit that drops a view breaks binding at
   * once instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Fields declared as plain View take the found view as it is. The others go through castView
    // to get their TextView, Button, ImageView or CircleImageView type.
    target.click_info_ll = finder.findRequiredView(source, R.id.click_info_ll, "field 'click_info_ll'");
    target.doctor_picture = finder.castView(finder.findRequiredView(source, R.id.doctor_picture, "field 'doctor_picture'"), R.id.doctor_picture, "field 'doctor_picture'");
    target.sdoctor_name = finder.castView(finder.findRequiredView(source, R.id.sdoctor_name, "field 'sdoctor_name'"), R.id.sdoctor_name, "field 'sdoctor_name'");
    target.source_tv = finder.castView(finder.findRequiredView(source, R.id.source_tv, "field 'source_tv'"), R.id.source_tv, "field 'source_tv'");
    target.note_ll = finder.findRequiredView(source, R.id.note_ll, "field 'note_ll'");
    target.note_tv = finder.castView(finder.findRequiredView(source, R.id.note_tv, "field 'note_tv'"), R.id.note_tv, "field 'note_tv'");
    target.city_tv = finder.castView(finder.findRequiredView(source, R.id.city_tv, "field 'city_tv'"), R.id.city_tv, "field 'city_tv'");
    target.hospital_tv = finder.castView(finder.findRequiredView(source, R.id.hospital_tv, "field 'hospital_tv'"), R.id.hospital_tv, "field 'hospital_tv'");
    target.dept_tv = finder.castView(finder.findRequiredView(source, R.id.dept_tv, "field 'dept_tv'"), R.id.dept_tv, "field 'dept_tv'");
    target.doc_title_tv = finder.castView(finder.findRequiredView(source, R.id.doc_title_tv, "field 'doc_title_tv'"), R.id.doc_title_tv, "field 'doc_title_tv'");
    target.cancel_bt = finder.castView(finder.findRequiredView(source, R.id.cancel_bt, "field 'cancel_bt'"), R.id.cancel_bt, "field 'cancel_bt'");
    target.success_bt = finder.castView(finder.findRequiredView(source, R.id.success_bt, "field 'success_bt'"), R.id.success_bt, "field 'success_bt'");
    target.content_view = finder.findRequiredView(source, R.id.content_view, "field 'content_view'");
    target.bottom_ll = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottom_ll'");
    target.to_message_iv = finder.castView(finder.findRequiredView(source, R.id.to_message_iv, "field 'to_message_iv'"), R.id.to_message_iv, "field 'to_message_iv'");
    target.chat_ll = finder.findRequiredView(source, R.id.chat_ll, "field 'chat_ll'");
  }

  /**
   * Clears every field bound above so the activity holds no view references after teardown. Any
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.click_info_ll = null;
    target.doctor_picture = null;
    target.sdoctor_name = null;
    target.source_tv = null;
    target.note_ll = null;
    target.note_tv = null;
    target.city_tv = null;
    target.hospital_tv = null;
    target.dept_tv = null;
    target.doc_title_tv = null;
    target.cancel_bt = null;
    target.success_bt = null;
    target.content_view = null;
    target.bottom_ll = null;
    target.to_message_iv = null;
    target.chat_ll = null;
  }
}
