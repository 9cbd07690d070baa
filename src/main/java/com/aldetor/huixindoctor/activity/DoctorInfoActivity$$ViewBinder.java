/*
 * Binds and releases the seven view fields of DoctorInfoActivity. bind looks up each view by its
 * resource id in the given source through the finder and casts it to that field's type. unbind
 * sets the same fields back to null. bind must run before the activity uses these fields, and
 * after unbind they are null again.
 */
package com.aldetor.huixindoctor.activity;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

public class DoctorInfoActivity$$ViewBinder<T extends com.aldetor.huixindoctor.activity.DoctorInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here with the quoted field
   * name instead of leaving a field null.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    //noinspection ResourceType
    target.qr_code_rl = finder.castView(finder.findRequiredView(source, R.id.qr_code_rl, "field 'qr_code_rl'"), R.id.qr_code_rl, "field 'qr_code_rl'");
    //noinspection ResourceType
    target.flowLayout = finder.castView(finder.findRequiredView(source, R.id.flowlayout, "field 'flowLayout'"), R.id.flowlayout, "field 'flowLayout'");
    //noinspection ResourceType
    target.tvAdd = finder.castView(finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'"), R.id.tv_add, "field 'tvAdd'");
    //noinspection ResourceType
    target.etAchievement = finder.castView(finder.findRequiredView(source, R.id.et_achievement, "field 'etAchievement'"), R.id.et_achievement, "field 'etAchievement'");
    //noinspection ResourceType
    target.ll_skill = finder.castView(finder.findRequiredView(source, R.id.ll_skill, "field 'll_skill'"), R.id.ll_skill, "field 'll_skill'");
    //noinspection ResourceType
    target.tvCount = finder.castView(finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
    //noinspection ResourceType
    target.llayout_content = finder.castView(finder.findRequiredView(source, R.id.llayout_content, "field 'llayout_content'"), R.id.llayout_content, "field 'llayout_content'");
  }

  @Override
  public void unbind(T target) {
    target.qr_code_rl = null;
    target.flowLayout = null;
    target.tvAdd = null;
    target.etAchievement = null;
    target.ll_skill = null;
    target.tvCount = null;
    target.llayout_content = null;
  }
}
