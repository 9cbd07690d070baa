/*
 * Creates or edits one post-operative guidance entry, made of a day number and up to 200
 * characters of text. loadIntentData reads the mode, the appointment id and the days already in
 * use from the intent. It then builds plan, which typing and day picks update, and savedPlan, a
 * snapshot taken at open time. Leaving compares the two and asks for confirmation when they
 * differ, and saving sends plan through AfterOperationGuideRequest and returns RESULT_OK.
 * initViews and loadData read plan, so loadIntentData must have run before them.
 */
package com.aldetor.huixindoctor.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.GuidePlan;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;
import com.aldetor.huixindoctor.dialog.SelectPlanDayFragment;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.AfterOperationGuideRequest;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.ResultCallback;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.widgets.TitleBar;

import java.util.List;

/**
 * 术后指导 添加 页面
 */
public class PlanAddActivity extends BaseActivity implements TitleBar.TitleBarListener {
    /**
     * True when the "is_edit" extra asks to edit the plan passed as "object"; it also chooses the
     * title and is sent with the save request.
     */
    private boolean isEdit;
    /**
     * Starts at 1, then takes the edited plan's day or the first unused day; it is also what the
     * day picker opens on.
     */
    private int dayIndex = 1;
    private GuidePlan plan;
    private List<Integer> createdDays;  //已经创建的术后指导 天
    /**
     * finishWithAnimation compares plan against this snapshot to detect unsaved changes.
     */
    private GuidePlan savedPlan;



    @Bind(R.id.day_tv)
    TextView day_tv;  // 显示标识当前显示的是术后第几天
    @Bind(R.id.select_day_iv)
    ImageView select_day_iv;  //  选择 是当前说是的的第几天
    @Bind(R.id.content_et)
    EditText content_et;  //  编辑术后指导
    @Bind(R.id.count_tv)
    TextView count_tv;  //  显示输入框的字数限制


    private String appointId;  //  预约的Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.plan_add_activity, R.color.qianhui);
    }

    @Override
    public void loadIntentData() {
        isEdit = getIntent().getBooleanExtra("is_edit", false);
        appointId = getIntent().getStringExtra("appointId");
        createdDays = getIntent().getIntegerArrayListExtra("created");  //  获取已经创建好的天数
        if (isEdit) {
            plan = (GuidePlan) getIntent().getSerializableExtra("object");
            dayIndex = plan.getDayIndex();
            // A new object rather than plan itself, so edits to plan leave the snapshot unchanged.
            savedPlan = new GuidePlan(plan.getContent(), plan.getDayIndex());
        } else {
            selectFirstFreeDay();
            // plan and savedPlan are separate objects built from the same day, so the snapshot
            // stays fixed while plan changes.
            plan = new GuidePlan(dayIndex);
            savedPlan = new GuidePlan(dayIndex);
        }
    }

    /**
     * 根据已经创建的 指导 天，获取 新指导的 天数
     */
    private void selectFirstFreeDay() {
        // Scans days 1 to 15 and takes the lowest one not in createdDays, so created [1, 2, 4]
        // gives 3. If all fifteen are used, dayIndex keeps its default of 1.
        for (int i = 1; i < 16; i++) {
            if (!createdDays.contains(i)) {
                dayIndex = i;
                break;
            }
        }
    }

    @Override
    public void finishWithAnimation() {
        // Changing either the text or the day counts as unsaved; for example, moving only from day
        // 3 to day 5 still shows the dialog.
        if (!(savedPlan.getContent().equals(plan.getContent()) && savedPlan.getDayIndex() == plan.getDayIndex())) {
            ConfirmDialog.show(this, "内容尚未保存", "“继续”将丢失已输入的内容", "继续返回"
                , "留在本页", R.drawable.hint_image_dialog, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Confirmed leaving calls finish directly instead of
                            // super.finishWithAnimation.
                            finish();
                        }
                    }
                });
        } else {
            super.finishWithAnimation();
        }
    }

    @Override
    public void initViews() {
        titleBar.setTitle(isEdit ? "编辑术后管理" :"添加术后管理");
        titleBar.setRightButton(0, "保存");
        // Save stays disabled until updateContent sees non-empty text; the button and its text
        // view are always toggled together.
        titleBar.getRightButton().setEnabled(false);  //  设置保存按钮初始状态为  不可用
        titleBar.getRightTextView().setEnabled(false);  //  设置保存按钮初始状态为  不可用

        // The "00" pattern pads the day to two digits, so day 3 shows as 03.
        day_tv.setText(String.format("第%1$s天",
            StringUtil.formatInt("00", plan.getDayIndex())));
    }

    @Override
    public void loadData() {
        if (isEdit) {
            updateContent(plan.getContent());
            content_et.setText(plan.getContent());
            // Moves the cursor to the end so typing continues after the loaded text.
            content_et.setSelection(content_et.getText().length());
        }
    }

    /**
     * 保存 指导计划
     */
    private void savePlan() {
        showProgress(getString(R.string.saveing));  //  显示加载框
        new AfterOperationGuideRequest(this, isEdit, appointId, plan).request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String result) {
                if (error == null) {
                    // On success the screen finishes only after the user dismisses the message; on
                    // error the indicator is hidden and the edits stay on screen.
                    PlanAddActivity.this.showMessage(getString(R.string.save_success), new ActionDialogListener() {
                        @Override
                        protected void onAction() {
                            setResult(RESULT_OK);  //  保存成功，返回上一个页面
                            PlanAddActivity.this.finish();
                        }
                    });
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * 更新  输入框文本改变的处理
     * @param content 输入框最新的内容
     */
    private void updateContent(CharSequence content) {
        // Empty text resets the counter to 0/200, stores an empty string in plan and disables
        // save.
        if (TextUtils.isEmpty(content)) {  //  当前输入的字符为空，恢复初始状态
            count_tv.setTextColor(getResources().getColor(R.color.black_light_piu));
            count_tv.setText(String.format("%1$d/%2$d",0, 200));
            plan.setContent("");
            titleBar.getRightButton().setEnabled(false);  //  设置保存按钮状态为  不可用
            titleBar.getRightTextView().setEnabled(false);  //  设置保存按钮状态为  不可用
        } else {  //  当前字符串不为空
            titleBar.getRightButton().setEnabled(true);  //  设置保存按钮状态为  可用
            titleBar.getRightTextView().setEnabled(true);  //  设置保存按钮状态为  可用

            // Shows the length out of 200, so 37 characters reads 37/200. Exactly 200 turns the
            // counter red, and any other length uses the default color.
            count_tv.setText(String.format("%1$d/%2$d",
                content.length(), 200));
            if (content.length() == 200) {
                count_tv.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                count_tv.setTextColor(getResources().getColor(R.color.app_default_color));
            }
            // Copying the text into plan on every change keeps it current for saving and for the
            // unsaved-changes check.
            plan.setContent(content.toString());
        }
    }

    @Override
    public void bindListeners() {
        titleBar.setTitleBarListener(this);

        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateContent(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 选择 天
        select_day_iv.setOnClickListener(view -> {
            SelectPlanDayFragment dfrag = SelectPlanDayFragment.newInstance();
            dfrag.setArguments(new Bundle());
            // The picker receives the current day and the used days; its choice comes back through
            // dayPickListener.
            dfrag.setSelectedDay(dayIndex);
            dfrag.setCreatedDays(createdDays);
            dfrag.setResultCallback(dayPickListener);
            dfrag.show(getSupportFragmentManager(), SelectPlanDayFragment.TAG);
        });
    }

    /**
     * 天数选择处理回调
     */
    private ResultCallback dayPickListener = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            // The result is parsed from its string form, and a non-numeric value throws
            // NumberFormatException.
            int number = Integer.parseInt(result.toString());
            Logger.warn(tag, "dayIndex:" + number);
            dayIndex = number;
            // Updating both dayIndex and plan keeps the next picker opening and the saved request
            // in agreement.
            plan.setDayIndex(number);
            day_tv.setText(String.format("第%1$s天",
                    StringUtil.formatInt("00", plan.getDayIndex())));
        }
    };

    @Override
    public void onTitleBarClick(View v, TitleBar.TitleBarButton button) {
        switch (button) {
            case RIGHT:  //  保存
                // Text that StringUtil.isBlank rejects is not sent; a toast asks for content
                // instead.
                if (StringUtil.isBlank(plan.getContent())) {
                    showToast("请输入术后指导内容");
                } else {
                    savePlan();
                }
                break;
            default:
                break;
        }
    }
}
