/*
 * Connects SelectCityActivity's six view fields to views in the layout and releases them. bind
 * finds each id in source through the finder, fails if a view is missing, and casts each view to
 * its field's type. unbind sets each field to null, so the activity stops referencing its views.
 */
package com.aldetor.huixindoctor.activity;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class SelectCityActivity$$ViewBinder<T extends com.aldetor.huixindoctor.activity.SelectCityActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.current_city_tv = finder.castView(finder.findRequiredView(source, R.id.current_city_tv, "field 'current_city_tv'"), R.id.current_city_tv, "field 'current_city_tv'");
    target.other_city_tv = finder.castView(finder.findRequiredView(source, R.id.other_city_tv, "field 'other_city_tv'"), R.id.other_city_tv, "field 'other_city_tv'");
    target.city_ll = finder.castView(finder.findRequiredView(source, R.id.city_ll, "field 'city_ll'"), R.id.city_ll, "field 'city_ll'");
    target.city_tv = finder.castView(finder.findRequiredView(source, R.id.city_tv, "field 'city_tv'"), R.id.city_tv, "field 'city_tv'");
    target.city_select_iv = finder.castView(finder.findRequiredView(source, R.id.city_select_iv, "field 'city_select_iv'"), R.id.city_select_iv, "field 'city_select_iv'");
    // city_lv is a plain ListView, so list positions in the activity map straight onto its items.
    target.city_lv = finder.castView(finder.findRequiredView(source, R.id.city_lv, "field 'city_lv'"), R.id.city_lv, "field 'city_lv'");
  }

  @Override
  public void unbind(T target) {
    target.current_city_tv = null;
    target.other_city_tv = null;
    target.city_ll = null;
    target.city_tv = null;
    target.city_select_iv = null;
    target.city_lv = null;
  }
}
