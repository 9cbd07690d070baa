/*
 * Connects the eight view fields of EditDoctorInfoActivity to the views in its layout and releases
 * them again. bind looks up each view by resource id in source through the ButterKnife Finder,
 * casts it and stores it in the target's field. unbind sets the same eight fields back to null, so
 * the activity can use those fields only between the two calls.
 */
package com.aldetor.huixindoctor.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;

/**butterknife*/
public class EditDoctorInfoActivity$$ViewBinder<T extends EditDoctorInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so a
        // layout without one of these views stops binding instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn'");
        target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");

        view = finder.findRequiredView(source, R.id.user_icon_iv, "field 'userIcon'");
        target.userIcon = finder.castView(view, R.id.user_icon_iv, "field 'userIcon'");

        view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = finder.castView(view, R.id.et_name, "field 'etName'");

        view = finder.findRequiredView(source, R.id.iv_clear_edit, "field 'ivClearEdit'");
        target.ivClearEdit = finder.castView(view, R.id.iv_clear_edit, "field 'ivClearEdit'");

        view = finder.findRequiredView(source, R.id.et_achievement, "field 'etAchievement'");
        target.etAchievement = finder.castView(view, R.id.et_achievement, "field 'etAchievement'");

        view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");

        view = finder.findRequiredView(source, R.id.ll_skill, "field 'll_skill'");
        target.ll_skill = finder.castView(view, R.id.ll_skill, "field 'll_skill'");

        view = finder.findRequiredView(source, R.id.flowlayout, "field 'flowLayout'");
        target.flowLayout = finder.castView(view, R.id.flowlayout, "field 'flowLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing each field drops the references to views, so nothing from the old layout stays
        // reachable through them.
        target.submitBtn = null;
        target.userIcon = null;
        target.etName = null;
        target.ivClearEdit = null;
        target.etAchievement = null;
        target.tvCount = null;
        target.ll_skill = null;
        target.flowLayout = null;
    }
}
