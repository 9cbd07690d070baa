/*
 * Shows one medical record by caseId: patient details, a diagnosis list in an XListView, and a
 * referring-doctor block that is hidden when opened with isFromAppoint. It first shows the locally
 * cached record from MedicRecordDaoHelper, then requests the record from the server and shows it
 * again on success; a network refresh repeats the request. Opening the screen marks the case's
 * "1001" unread entry as read. Tapping the doctor info opens FriendDetailActivity for the shown
 * record's sDocId.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.DiagnoseAdapter;
import com.aldetor.huixindoctor.bean.Diagnose;
import com.aldetor.huixindoctor.bean.account.MedicalRecord;
import com.aldetor.huixindoctor.db.helper.MedicRecordDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.MedicalRecordDetailRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.TimeUtils;
import com.aldetor.huixindoctor.widgets.CircleImageView;
import com.aldetor.huixindoctor.widgets.TitleBar;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.List;

public class MedicalRecordDetailActivity extends BaseActivity implements TitleBar.TitleBarListener {

    private String caseId;
    /**
     * Taken from the most recently shown record; null until a record is shown, and the doctor
     * click passes it as it is.
     */
    private String sDocId;
    private XListView listView;
    private DiagnoseAdapter diagnoseAdapter;
    private View sdocLayout;


    private TextView doctorNameText;
    private TextView patientNameText;
    private TextView ageText;
    private TextView sexText;
    private TextView illnessText;
    private TextView diagnoseEmptyText;
    private MedicRecordDaoHelper medicRecordDao = new MedicRecordDaoHelper();
    private View infoLayout;
    private CircleImageView doctorPicture;
    /**
     * Read from the intent; true hides the doctor block.
     */
    private boolean isFromAppoint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.medical_record_detail_activity);
    }

    @Override
    public void loadIntentData() {
        isFromAppoint = getIntent().getBooleanExtra("isFromAppoint", false);
        caseId = getIntent().getStringExtra("caseId");
        // Created here but attached to the list in loadData.
        diagnoseAdapter = new DiagnoseAdapter(this);
        //清除未读
        new UnreadDaoHelper().setReaded(caseId, "1001");

    }

    @Override
    public void initViews() {
        // Looks the header views up in the whole content view; this must run before sdocLayout is
        // used below.
        bindHeaderViews(contentView);
        listView = findView(R.id.list_lv);
        // Both pull actions are off; the list shows only the diagnoses handed to the adapter.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        titleBar.setup("", "病历详情", "", R.drawable.back, 0, 0);
        titleBar.setTitleBarListener(this);
        //医生信息是否显示
        sdocLayout.setVisibility(isFromAppoint ? View.GONE : View.VISIBLE);
    }

    /**
     * 添加列表头控件
     *
     * @param headerView 头控件
     */
    private void bindHeaderViews(View headerView) {
        infoLayout = headerView.findViewById(R.id.click_info_ll);

        doctorPicture = (CircleImageView) headerView.findViewById(R.id.doctor_picture);
        doctorNameText = (TextView) headerView.findViewById(R.id.doctor_name);

        patientNameText = (TextView) headerView.findViewById(R.id.patient_name_tv);
        ageText = (TextView) headerView.findViewById(R.id.patient_age_tv);
        sexText = (TextView) headerView.findViewById(R.id.patient_sex_tv);
        illnessText = (TextView) headerView.findViewById(R.id.patient_illness_tv);
        diagnoseEmptyText = (TextView) headerView.findViewById(R.id.diagnose_empty_tv);
        sdocLayout = headerView.findViewById(R.id.sdoc_ll);
    }

    @Override
    public void loadData() {
        listView.setAdapter(diagnoseAdapter);
        // The cached record fills the screen while the request runs; a missing cache entry gives
        // null, which showRecord ignores.
        showRecord(medicRecordDao.find(caseId));
        requestRecord();
    }

    private void requestRecord() {
        MedicalRecordDetailRequest request = new MedicalRecordDetailRequest(this, caseId);
        request.request(new ApiCallback.Callback2<MedicalRecord>() {
            @Override
            public void onResult(Throwable e, MedicalRecord medicalRecord) {
                // On error the cached display stays as it is.
                if (e == null) {
                    showRecord(medicalRecord);
                }
            }
        });
    }

    @Override
    public void onNetworkRefresh() {
        super.onNetworkRefresh();
        requestRecord();
    }

    private void showRecord(MedicalRecord record) {
        // A null record changes nothing on screen.
        if (record != null) {
            sDocId = record.getSDocId();
            // Formats the doctor name into the R.string.sdoc_name template.
            doctorNameText.setText(getString(R.string.sdoc_name, record.getSName()));
            ImageLoader.display(record.getSIcon(), doctorPicture);
            patientNameText.setText(record.getName());
            if (record.getBirth() != null) {
                // Age is set only when a birth value exists; otherwise the earlier text remains.
                ageText.setText(TimeUtils.formatAge(record.getBirth()));
            }

            //0-男  1-女
            if (record.getSex() != null) {
                // Any non-zero sex value is shown as 女.
                sexText.setText(record.getSex() == 0 ? "男" : "女");
            }
            illnessText.setText(record.getDisease());

            if (record.getDiagnoses() != null)
                diagnoseAdapter.replaceItems(record.getDiagnoses());
            //无诊断
            List<Diagnose> items = record.getDiagnoses();
            // The empty hint shows when diagnoses are null or size 0.
            if (items != null && items.size() > 0) {
                diagnoseEmptyText.setVisibility(View.GONE);
            } else {
                diagnoseEmptyText.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void bindListeners() {
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //医生信息详情
                Intent intent = new Intent(activity, FriendDetailActivity.class);
                intent.putExtra("sDocId", sDocId);
                // Always passes true, whatever this screen's own isFromAppoint flag is.
                intent.putExtra("isFromAppoint", true);
                startActivityAnimated(intent);
            }
        });
    }

    @Override
    public void onTitleBarClick(View v, TitleBar.TitleBarButton button) {
        // Only RIGHT is matched, and it does nothing.
        switch (button) {
            case RIGHT:

                break;
        }
    }
}
