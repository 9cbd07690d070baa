/*
 * Lets a doctor pick skills grouped by department in an expandable list. loadSkills fetches the
 * departments, pre-marks skills whose ids came in the "skillId" extra, and hands them to
 * SkillDeptAdapter, whose Skill objects hold the select flags from then on. The save button starts
 * disabled and is toggled by checkSkillsChanged. Pressing save re-reads the selection from the
 * adapter. It then posts the selection to the server in MODE_UPDATE or returns it directly in
 * MODE_RESULT.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.SkillDeptAdapter;
import com.aldetor.huixindoctor.bean.Skill;
import com.aldetor.huixindoctor.bean.account.Dept;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.DeptListRequest;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectDoctorSkillActivity extends BaseActivity implements TitleBar.TitleBarListener {

    /**
     * Values for the "type" extra; loadIntentData falls back to MODE_UPDATE when the extra is
     * absent.
     */
    public static int MODE_UPDATE = 0x01;
    public static int MODE_RESULT = 0x02;

    @Bind(R.id.ex_list)
    ExpandableListView exListView;

    private List<Dept> depts = new ArrayList<>();
    private ArrayList<String> skillNames = new ArrayList<>();
    /**
     * Starts as a copy of the incoming ids and is the baseline for markSelectedSkills and
     * checkSkillsChanged; collectSelectedSkills overwrites it with the adapter's selection when
     * save is pressed.
     */
    private ArrayList<String> selectedSkillIds = new ArrayList<>();
    /**
     * Ids as received, kept so saveSkills can skip the request when nothing changed; null when the
     * extra is missing.
     */
    private ArrayList<String> originalSkillIds;
    private SkillDeptAdapter skillAdapter;
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_select_doctor_skilled, R.color.qianhui);
    }

    @Override
    public void loadIntentData() {
        Intent intent = getIntent();
        mode = intent.getIntExtra("type", MODE_UPDATE);
        originalSkillIds = getIntent().getStringArrayListExtra("skillId");
        // A null or empty extra leaves selectedSkillIds empty, so no skill is pre-marked.
        if (originalSkillIds != null && originalSkillIds.size() > 0) {
            selectedSkillIds.addAll(originalSkillIds);
        }
    }

    @Override
    public void initViews() {
        titleBar.setup("", "选择擅长", "保存", R.drawable.back, 0, 0);

        titleBar.setTitleBarListener(this);
        // Save stays disabled until checkSkillsChanged sees a selection that differs from the
        // initial ids.
        titleBar.setRightButtonEnabled(false);
        exListView.setGroupIndicator(null);
        skillAdapter = new SkillDeptAdapter(this);
        exListView.setAdapter(skillAdapter);
    }

    @Override
    public void loadData() {
        showLoading();
        loadSkills();
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void onTitleBarClick(View v, TitleBar.TitleBarButton button) {
        if (button == TitleBar.TitleBarButton.RIGHT) {
            onSaveClicked();
        }
    }

    private void onSaveClicked() {
        collectSelectedSkills();
        // In update mode an empty selection does nothing: no request is sent and the screen stays
        // open.
        if (mode == MODE_UPDATE && selectedSkillIds.size() > 0) { //  保存
            saveSkills();
        }
        // Result mode returns the selection without contacting the server, even when it is empty.
        if (mode == MODE_RESULT) {
            finishWithResult();
        }
    }

    private void saveSkills() {
        boolean equals = false;
        // The check compares comma-joined strings, so it is order-sensitive: original [3, 5]
        // against collected [5, 3] gives "3,5" vs "5,3" and still sends the request. With no
        // original ids the request is always sent.
        if (originalSkillIds != null && originalSkillIds.size() > 0 ) {
            String join = TextUtils.join(",", selectedSkillIds);
            String ogirinalJoin = TextUtils.join(",", originalSkillIds);
            if(join != null && ogirinalJoin != null && join.equals( ogirinalJoin )){
                equals = true;
            }
        }
        // 数据未做修改，就不去更新个人信息，直接finsh即可
        if (equals) {
            finishWithResult();
            return;
        }
        showProgress(getString(R.string.saveing));
        StringRequest request = new StringRequest(this, ApiUrls.updateSkillUrl);
        request.putParam("skilledIds", TextUtils.join(",", selectedSkillIds));
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String response) {
                if (error == null) {
                    // Finishing waits until the success message is dismissed, so the result intent
                    // carries the ids just saved.
                    SelectDoctorSkillActivity.this.showMessage(getString(R.string.save_success), new ActionDialogListener() {
                        @Override
                        protected void onAction() {
                            finishWithResult();
                        }
                    });
                } else {
                    // On failure the screen stays open with the selection intact, so save can be
                    // pressed again.
                    hideLoading();
                }
            }
        });
    }

    private void loadSkills() {
        DeptListRequest request = new DeptListRequest(this, ApiUrls.getSkillUrl);
        request.request(new ApiCallback.Callback2<List<Dept>>() {
            @Override
            public void onResult(Throwable error, List<Dept> response) {
                hideLoading();
                // An error or an empty list leaves the previous departments and adapter contents
                // untouched.
                if (error == null && response.size() > 0) {
                    depts.clear();
                    depts.addAll(response);
                    // Flags must be set before setDepts so the adapter receives departments
                    // already marked.
                    markSelectedSkills();
                    skillAdapter.setDepts(depts);
                }
            }
        });
    }

    /**
     * Rebuilds selectedSkillIds and skillNames from the adapter's select flags, walking
     * departments then skills; both lists are filled together, so entry i of skillNames names
     * entry i of selectedSkillIds.
     */
    private void collectSelectedSkills() {
        List<Dept> list = skillAdapter.getDepts();
        selectedSkillIds.clear();
        skillNames.clear();
        for (Dept dept : list) {
            List<Skill> skills = dept.getSkills();
            for (Skill skill : skills) {
                if (skill.isSelect()) {
                    skillNames.add(skill.getSkillName());
                    selectedSkillIds.add(skill.getSkillId());
                }
            }
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("skillId", selectedSkillIds);
        intent.putStringArrayListExtra("skillName", skillNames);
        setResult(RESULT_OK, intent);
        finishWithAnimation();
    }

    /**
     * Only sets flags and never clears them; a skill id that appears in several departments is
     * marked in each.
     */
    private void markSelectedSkills() {
        if (selectedSkillIds.size() > 0) {
            for (Dept dept : depts) {
                List<Skill> skills = dept.getSkills();
                for (Skill skill : skills) {
                    if (selectedSkillIds.contains(skill.getSkillId())) {
                        skill.setSelect(true);
                    }
                }
            }
        }
    }

    /**
     * Compares the adapter's current selection with selectedSkillIds as sets, ignoring order, and
     * enables save only when they differ. Example: initial [1, 2] with current [2, 3] enables it
     * because 3 is new, while current [2, 1] disables it. An empty current selection always
     * disables save.
     */
    public void checkSkillsChanged() {
        boolean isEdit = false;
        List<String> skilledIds = new ArrayList<>();
        List<Dept> list = skillAdapter.getDepts();
        for (Dept dept : list) {
            List<Skill> skills = dept.getSkills();
            for (Skill skill : skills) {
                if (skill.isSelect()) {
                    skilledIds.add(skill.getSkillId());
                }
            }
        }

        if (skilledIds.size() > 0) {
            // 判断返回回来的不在最初集合中
            for (int i = 0; i < skilledIds.size(); i++) {
                if (!selectedSkillIds.contains(skilledIds.get(i))) {
                    isEdit = true;
                }
            }
            // 判断最初集合有没有不在返回回来的
            for (int i = 0; i < selectedSkillIds.size(); i++) {
                if (!skilledIds.contains(selectedSkillIds.get(i))) {
                    isEdit = true;
                }
            }
        }

        titleBar.setRightButtonEnabled(isEdit);
    }
}
