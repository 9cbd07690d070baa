/*
 * Shows a doctor's profile fetched by GetDoctorRequest: read-only name, hospital, department and
 * title rows; an achievement text that switches between view and edit modes and is saved through a
 * string request; and skill tags in a flow layout. The overridden hooks split the work: onCreate
 * inflates the layout, initViews builds the shared tag margins, bindListeners wires the clicks,
 * and loadData starts the fetch whose callback fills the rows and tags. Skill names and ids are
 * kept as two parallel lists, sent to SelectDoctorSkillActivity and replaced by its result. Tags
 * are clipped to two lines, and on overflow a handler message rebuilds them as a shorter preview
 * ending in "...".
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.Skill;
import com.aldetor.huixindoctor.bean.account.Dept;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.bean.account.Hospital;
import com.aldetor.huixindoctor.bean.account.Title;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetDoctorRequest;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.util.DensityUtils;
import com.aldetor.huixindoctor.view.SimpleTextWatcher;
import com.aldetor.huixindoctor.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 */
public class DoctorInfoActivity extends com.aldetor.huixindoctor.activity.BaseActivity {


    @Bind(R.id.qr_code_rl)
    RelativeLayout qr_code_rl;
    @Bind(R.id.flowlayout)
    XCFlowLayout flowLayout;//流式布局，擅长
    @Bind(R.id.tv_add)
    TextView tvAdd;//成就
    @Bind(R.id.et_achievement)
    EditText etAchievement;
    @Bind(R.id.ll_skill)
    LinearLayout ll_skill;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.llayout_content)
    LinearLayout llayout_content;

    private com.aldetor.huixindoctor.view.FormItem nameItem;
    private com.aldetor.huixindoctor.view.FormItem hospitalItem, deptItem, titleItem;

    /**
     * Parallel lists: the name at each index belongs to the id at the same index. Both are
     * appended from the fetched doctor and replaced together by the skill picker's result.
     */
    private List<String> skillNames = new ArrayList<>();
    private ArrayList<String> skillIds = new ArrayList<>();

    private String achieve;
    /**
     * One params object is shared by every tag and by the empty hint, so all of them get the same
     * 10dp spacing.
     */
    private ViewGroup.MarginLayoutParams itemLayoutParams;
    /**
     * Each flag lets adjustFlowHeight request at most one trim of its kind per refresh;
     * refreshSkillTags sets both back to true.
     */
    private boolean needOverflowCheck = true;
    private boolean needExpandCheck = true;
    /**
     * Number of views in the current preview, including the trailing "...". It is set from the
     * handler message and then raised by one in showSkillPreview.
     */
    private int visibleSkillCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLayout(R.layout.activity_doctor_info, R.color.qianhui);
    }


    @Override
    public void loadIntentData() {
    }

    @Override
    public void initViews() {
        titleBar.setup("", "个人信息", "", R.drawable.back, 0, 0);
        // Must run before any tag is added, since addSkillTag and showEmptySkillHint pass these
        // params to addView.
        initItemLayoutParams();
    }
    @Override
    public void loadData() {
        // The loader is hidden in the request callback whether or not the fetch failed; on failure
        // the content layout is not made visible.
        showLoading();
        requestDoctorInfo();
    }

    /**
     * Builds the shared margin params, 10dp left and bottom, used for every tag.
     */
    private void initItemLayoutParams() {
        itemLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.leftMargin = DensityUtils.dip2px(this, 10f);// 横向间隔
        itemLayoutParams.bottomMargin = DensityUtils.dip2px(this, 10f);// 纵向间隔
    }

    @Override
    public void bindListeners() {
        ll_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectDoctorSkillActivity.class);
                // The picker receives the current ids under "skillId". Its picked names and ids
                // come back in onActivityResult under the same request code.
                intent.putStringArrayListExtra("skillId", skillIds);
                intent.putExtra("type", SelectDoctorSkillActivity.MODE_UPDATE);
                startActivityAnimated(intent, EditDoctorInfoActivity.REQUEST_SKILL);
            }
        });

        etAchievement.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows only while the button reads "保存" (edit mode). The watcher also
                // fires on programmatic setText, such as when the fetched achievement is loaded.
                if (tvAdd.getText().equals("保存"))
                    tvCount.setVisibility(View.VISIBLE);
                else
                    tvCount.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(s)) {
                    // Example: 149 characters gives a green "149/150". 150 gives "150/150", plus
                    // red text and a toast in edit mode; outside edit mode the colour is left as
                    // it was.
                    if (s.length() < 150 && s.length() > 0) {
                        tvCount.setTextColor(activity.getResources().getColor(R.color.green));
                    } else if (tvAdd.getText().equals("保存")) {
                        tvCount.setTextColor(activity.getResources().getColor(R.color.red_text));
                        showToast("可输入字数已达上线");
                    }
                    tvCount.setText(s.length() + "/150");

                } else {
                    // Empty text resets the counter and restores the edit hint and its colour.
                    tvCount.setText("0/150");
                    tvCount.setTextColor(activity.getResources().getColor(R.color.black_light_piu));
                    etAchievement.setHint(getString(R.string.edit_achivement));
                    etAchievement.setHintTextColor(getResources().getColor(R.color.black_light_piu));
                }
            }
        });
        /**
         *保存
         */
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read once before any branch changes it. A click that switches the
                // button to "保存" therefore does not also fall into the save branch below.
                String label = tvAdd.getText().toString();
                if (label.equals(getString(R.string.modify))) {
                    tvAdd.setText(getString(R.string.save));
                    etAchievement.setEnabled(true);
                    etAchievement.requestFocus();
                    tvCount.setVisibility(View.VISIBLE);

                }
                if (label.equals("添加")) {
                    tvAdd.setText(getString(R.string.save));
                    etAchievement.setEnabled(true);
                    etAchievement.requestFocus();
                    // Adding starts from an empty field, unlike modifying, which keeps the current
                    // text for editing.
                    etAchievement.setText("");
                    etAchievement.setHint(getString(R.string.edit_achivement));
                    etAchievement.setHintTextColor(getResources().getColor(R.color.black_light_piu));
                    tvCount.setVisibility(View.VISIBLE);
                }
                if (label.equals("保存")) {
                    saveAchievement();
                }
            }
        });

        qr_code_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, QRCodeCardActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data is handled. The returned lists replace the
        // current ones outright and are not merged with them.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == EditDoctorInfoActivity.REQUEST_SKILL) {
                skillNames = data.getStringArrayListExtra("skillName");
                skillIds = data.getStringArrayListExtra("skillId");
                refreshSkillTags();
            }
        }

    }

    private void showDoctorInfo(Doctor doctor) {
        // Each FormItem is built on an existing view id and made non-editable. A missing hospital,
        // department or title shows an empty value.
        nameItem = new com.aldetor.huixindoctor.view.FormItem(this, R.id.doctor_name_item, getString(R.string.name_maohao), "", null);
        nameItem.setValue(doctor.getName());
        nameItem.setEditable(false);

        Hospital hospital = doctor.getHospital();
        hospitalItem = new com.aldetor.huixindoctor.view.FormItem(this, R.id.doctor_hospital_item, getString(R.string.hospital_maohao), "", null);
        hospitalItem.setValue(hospital == null ? "" : hospital.getHospitalName());
        hospitalItem.setEditable(false);

        Dept dept = doctor.getDept();
        deptItem = new com.aldetor.huixindoctor.view.FormItem(this, R.id.doctor_dept_item, getString(R.string.department_maohao), "", null);
        deptItem.setValue(dept == null ? "" : dept.getDeptName());
        deptItem.setEditable(false);

        Title title = doctor.getTitle();
        titleItem = new com.aldetor.huixindoctor.view.FormItem(this, R.id.doctor_title_item, getString(R.string.doctor_title_maohao), "", null);
        titleItem.setEditable(false);
        titleItem.setValue(title == null ? "" : title.getTitleName());
    }

    private void requestDoctorInfo() {
        new GetDoctorRequest(this).request(new ApiCallback.Callback2<Doctor>() {
            @Override
            public void onResult(Throwable error, Doctor result) {
                hideLoading();
                if (error == null) {
                    llayout_content.setVisibility(View.VISIBLE);
                    showDoctorInfo(result);
                    applyDoctorInfo(result);
                }
            }
        });
    }

    private void refreshSkillTags() {
        // Both flags are reset so the new set of tags can be trimmed again. Tags are added with
        // expand false, so any of their posted height checks can start the overflow trim.
        if (skillNames.size() > 0) {
            flowLayout.removeAllViews();
            needOverflowCheck = true;
            needExpandCheck = true;
            for (String skillName : skillNames) {
                addSkillTag(skillName, false);
            }
        } else {
            flowLayout.removeAllViews();
            showEmptySkillHint();
        }
    }

    private void applyDoctorInfo(Doctor doctor) {
        achieve = doctor.getAchieve();//成就
        // A non-empty achievement starts in modify mode; a missing one starts in add mode with a
        // hint. In both cases the field stays disabled until the button is clicked.
        if (!TextUtils.isEmpty(achieve)) {
            etAchievement.setText(achieve);
            tvAdd.setText(getString(R.string.modify));
        } else {
            etAchievement.setHint("暂未添加");
            etAchievement.setHintTextColor(getResources().getColor(R.color.black_light));
            tvAdd.setText("添加");
        }
        etAchievement.setEnabled(false);

        // Fetched skills are appended to the lists, then refreshSkillTags rebuilds the tags from
        // them. A null or empty list leads to the empty hint.
        List<Skill> skilledList = doctor.getSkilledList();
        if (skilledList != null && skilledList.size() > 0) {
            for (Skill skill : skilledList) {
                skillNames.add(skill.getSkillName());
                skillIds.add(skill.getSkillId());
            }
        }
        refreshSkillTags();
    }

    private void showEmptySkillHint() {
        TextView textView = new TextView(this);
        textView.setText("请选择擅长");
        textView.setTextColor(getResources().getColor(R.color.black_light_piu));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mid_text));
        flowLayout.addView(textView, itemLayoutParams);
        // Posted with expand true, so the hint's height check can never start the overflow trim,
        // which needs expand false.
        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                adjustFlowHeight(true);
            }
        });
    }

    private void addSkillTag(String skillName, final boolean expand) {
        TextView textView = new TextView(this);
        textView.setText(skillName);
        textView.setTextColor(getResources().getColor(R.color.black_light));
        textView.setBackgroundResource(R.drawable.shape_round_text_tab_bg_gray);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.minmax_text));
        // Padding is given in raw pixels, not dp.
        textView.setPadding(20, 10, 20, 10);
        flowLayout.addView(textView, itemLayoutParams);
        // Posted to run later on the UI thread, after the tag has been added, so the line heights
        // read in adjustFlowHeight can include it. expand tells that check whether the tag belongs
        // to a preview.
        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                adjustFlowHeight(expand);
            }
        });
    }

    // Limits the flow layout to its first two lines; on overflow the tags are re-laid out with a trailing "..."
    private void adjustFlowHeight(boolean expand) {
        ViewGroup.LayoutParams params = flowLayout.getLayoutParams();
        int height = 0;
        // Only the first two line heights are summed, so the layout is clipped to two lines
        // whatever the number of tags.
        for (int i = 0; i < flowLayout.getLineHeights().size(); i++) {
            if (i <= 1) {
                height += flowLayout.getLineHeights().get(i);
            } else {
                if (!expand && needOverflowCheck) {
                    // Overflow on a full rebuild: the tags that fit in lines one and two are
                    // counted and sent as the message's what. Example: ten tags with 4 on line one
                    // and 3 on line two send 7.
                    List<List<View>> allChildViews = flowLayout.getAllChildViews();
                    int firstLineCount = allChildViews.get(0).size();
                    int secondLineCount = allChildViews.get(1).size();
                    messageHandler.sendEmptyMessage(firstLineCount + secondLineCount);
                    needOverflowCheck = false;
                } else if (expand && needExpandCheck) {
                    // Overflow in a preview means the trailing "..." wrapped to a third line.
                    // visibleSkillCount includes it, so subtracting 2 drops the "..." and one more
                    // tag. Example: 7 tags plus "..." give a count of 8, so 6 is sent and the next
                    // preview shows 6 tags plus "...". The cleared flag then stops further trims.
                    messageHandler.sendEmptyMessage(visibleSkillCount - 2);
                    needExpandCheck = false;
                }
            }
        }
        params.height = height;
        flowLayout.setLayoutParams(params);
    }

    /**
     * Rebuilds the layout from the first visibleCount skill names plus a "..." tag. All are added
     * with expand true, so their height checks use the preview branch.
     */
    private void showSkillPreview(int visibleCount) {
        flowLayout.removeAllViews();
        for (int i = 0; i < visibleCount; i++) {
            addSkillTag(skillNames.get(i), true);
        }
        addSkillTag("...", true);
        // Counts the "..." tag, so visibleSkillCount equals the number of views in the preview.
        visibleSkillCount++;
    }

    private void saveAchievement() {
        showProgress(getString(R.string.saveing));
        StringRequest stringRequest = new StringRequest(this, ApiUrls.updateAchieveUrl);
        // Sends the field's current text, which may be empty.
        stringRequest.putParam("achieve", etAchievement.getText().toString());
        stringRequest.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String result) {
                if (error == null) {
                    // The UI returns to view mode only when the success dialog's action fires.
                    // Empty saved text goes back to add mode with the hint; otherwise the button
                    // returns to modify mode.
                    DoctorInfoActivity.this.showMessage(getString(R.string.save_success), new ActionDialogListener() {
                        @Override
                        protected void onAction() {
                            if (TextUtils.isEmpty(etAchievement.getText().toString())) {
                                tvAdd.setText("添加");
                                etAchievement.setHint("暂未添加");
                                etAchievement.setHintTextColor(getResources().getColor(R.color.black_light));
                            } else {
                                tvAdd.setText(getString(R.string.modify));
                            }
                            etAchievement.setEnabled(false);
                            tvCount.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Created with the activity, so the trims requested from posted height checks run on the
     * activity's thread. msg.what carries the number of tags to keep before the "...".
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            visibleSkillCount = msg.what;
            showSkillPreview(visibleSkillCount);
        }
    };

}
