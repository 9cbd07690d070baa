/*
 * Lists an appointment's post-operative guidance plans and turns add, edit and delete actions into
 * a PlanAddActivity launch or a delete request. messageHandler, which is given to the adapter,
 * receives Messages whose what is TYPE_ADD, TYPE_EDIT or TYPE_DELETE; for edit and delete, obj
 * holds the GuidePlan. loadData fetches the list through GuidePlanListRequest. It runs again after
 * a successful delete and when PlanAddActivity returns RESULT_OK, so the list is reloaded from the
 * server rather than patched locally.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.PlanAdapter;
import com.aldetor.huixindoctor.bean.GuidePlan;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GuidePlanListRequest;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 术后指导计划列表页面
 */
public class PlanListActivity extends BaseActivity {
    /**
     * Used for both add and edit; a RESULT_OK return reloads the list.
     */
    private static final int REQUEST_EDIT_PLAN = 55;  // 编辑 指导计划

    public static final int TYPE_ADD = 1;   //  添加指导计划
    public static final int TYPE_EDIT = 2;  //  编辑指导计划
    public static final int TYPE_DELETE = 3;  //  删除指导计划


    @Bind(R.id.list_lv)
    XListView list_lv;

    //  适配器
    private PlanAdapter planAdapter;

    private String appointId;  //  预约Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.plan_list_activity, R.color.qianhui);
    }

    @Override
    public void loadIntentData() {
        appointId = getIntent().getStringExtra("appointId");
        planAdapter = new PlanAdapter(this);
        // The adapter is created here, before initViews attaches it to the list.
        planAdapter.setHandler(messageHandler);  //  传入消息处理
    }

    private void requestPlanList() {
        GuidePlanListRequest request = new GuidePlanListRequest(this, appointId);
        request.request(new ApiCallback.Callback2<List<GuidePlan>>() {
            @Override
            public void onResult(Throwable error, List<GuidePlan> result) {
                if (error == null) {
                    // A list shorter than 15 gets a placeholder plan with day -1 appended, so 9
                    // plans become 10 items while 15 plans get none.
                    if (result.size() < 15) {
                        // 不足15天时追加一个“添加”项
                        result.add(new GuidePlan(-1));
                    }
                    planAdapter.replaceItems(result);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_PLAN && resultCode == RESULT_OK) {  //  编辑了 某个有计划，主动刷新一次
            loadData();
        }
    }

    @Override
    public void initViews() {
        titleBar.setTitle("术后管理");

        list_lv.setPullLoadEnable(false);
        list_lv.setPullRefreshEnable(false);
        // A blank footer 100 pixels tall adds space under the last item.
        TextView footer = new TextView(this);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
        list_lv.setAdapter(planAdapter);
        list_lv.addFooterView(footer);
    }

    // 保存当前已经创建的 指导 天数
    private ArrayList<Integer> getCreatedDays() {
        ArrayList<Integer> days = new ArrayList<>();
        // Includes the placeholder's -1 when present; PlanAddActivity only checks days 1 to 15, so
        // that entry never blocks a day.
        for (GuidePlan plan : planAdapter.getItems()) {
            days.add(plan.getDayIndex());
        }
        return days;
    }

    @Override
    public void loadData() {
        requestPlanList();
    }

    private void loadMockData() {
        List<GuidePlan> plans = new ArrayList<GuidePlan>();
        for (int i = 1; i < 10; i++) {
            GuidePlan plan = new GuidePlan();
            plan.setDayIndex(i);
            plan.setContent("这是第" + i + "天的术后指导");
            plans.add(plan);
        }
        GuidePlan plan = new GuidePlan();
        plan.setDayIndex(-1);
        plans.add(plan);
        planAdapter.replaceItems(plans);
    }

    @Override
    public void bindListeners() {

    }

    /**
     * 处理列表项发来的 添加、编辑、删除 消息
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.warn(tag, "mHandler.what:" + msg.what);
            Intent intent = new Intent(activity, PlanAddActivity.class);
            // Every action builds this base intent with the used days and appointment id,
            // including delete, which does not launch it.
            intent.putIntegerArrayListExtra("created", getCreatedDays());  // 已经创建好 的天数
            intent.putExtra("appointId", appointId);
            switch (msg.what) {
                case TYPE_ADD:  //  添加新计划

                    startActivityForResultAnimated(intent, REQUEST_EDIT_PLAN);

                    break;
                case TYPE_EDIT:  //  编辑旧的计划

                    intent.putExtra("is_edit", true);
                    // For edit, obj must be the GuidePlan to change; it goes under "object", which
                    // PlanAddActivity reads when "is_edit" is true.
                    GuidePlan oldPlan = (GuidePlan) msg.obj;
                    intent.putExtra("object", oldPlan);
                    startActivityForResultAnimated(intent, REQUEST_EDIT_PLAN);

                    break;
                case TYPE_DELETE:  //  删除计划

                    GuidePlan plan = (GuidePlan) msg.obj;
                    // The delete request carries the guide id and the appointment id; the list is
                    // reloaded only after the server reports success.
                    deletePlan(plan.getOperationGuideId());

                    break;
            }
        }

        ;
    };

    /**
     * 删除指定的术后指导
     */
    private void deletePlan(String id) {
        StringRequest request = new StringRequest(this, ApiUrls.operationGuideDelUrl);
        request.putParam("operationGuideId", id);
        request.putParam("appointmentId", appointId);
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String result) {
                if (error == null) {  //  删除成功后，直接更新UI

                    loadData();

                }
            }
        });
    }
}
