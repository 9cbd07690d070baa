/*
 * Attaches SearchFriendActivity's view fields to views found in a layout and detaches them again:
 * bind looks up each id in source through the finder, and unbind sets every field back to null so
 * the activity no longer holds its views.
 */
package com.aldetor.huixindoctor.activity;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class SearchFriendActivity$$ViewBinder<T extends com.aldetor.huixindoctor.activity.SearchFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.back_iv = finder.castView(finder.findRequiredView(source, R.id.back_iv, "field 'back_iv'"), R.id.back_iv, "field 'back_iv'");
    target.search_et = finder.castView(finder.findRequiredView(source, R.id.search_et, "field 'search_et'"), R.id.search_et, "field 'search_et'");
    target.search_tv = finder.castView(finder.findRequiredView(source, R.id.search_tv, "field 'search_tv'"), R.id.search_tv, "field 'search_tv'");
    target.list_lv = finder.castView(finder.findRequiredView(source, R.id.list_lv, "field 'list_lv'"), R.id.list_lv, "field 'list_lv'");
    // top_ll, del_edit_iv and not_input_ll are typed as plain View, so they skip castView; the
    // other fields are cast to their declared types.
    target.top_ll = finder.findRequiredView(source, R.id.top_ll, "field 'top_ll'");
    target.del_edit_iv = finder.findRequiredView(source, R.id.del_edit_iv, "field 'del_edit_iv'");
    // The field name differs from its id here: empty_hint_phone is bound to empty_hint_tv_1.
    target.empty_hint_phone = finder.castView(finder.findRequiredView(source, R.id.empty_hint_tv_1, "field 'empty_hint_phone'"), R.id.empty_hint_tv_1, "field 'empty_hint_phone'");
    target.not_input_ll = finder.findRequiredView(source, R.id.not_input_ll, "field 'not_input_ll'");
  }

  @Override
  public void unbind(T target) {
    target.back_iv = null;
    target.search_et = null;
    target.search_tv = null;
    target.list_lv = null;
    target.top_ll = null;
    target.del_edit_iv = null;
    target.empty_hint_phone = null;
    target.not_input_ll = null;
  }
}
