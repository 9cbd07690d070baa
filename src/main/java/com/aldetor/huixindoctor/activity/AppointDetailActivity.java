/*
 * Shows one appointment and lets the user accept it, reject it, or open its plans. The appointment
 * id comes in as the "appointId" intent extra. loadData first draws any copy stored through
 * AppointDaoHelper, then asks the server through AppointDetailRequest. Each result goes through
 * showAppoint, which also keeps the doctor id and case id that the two click handlers need.
 * Accepting or rejecting posts to ApiUrls.handleAppointUrl and closes the screen once the success
 * message is confirmed.
 */
package com.aldetor.huixindoctor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.Appoint;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.AppointDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.AppointDetailRequest;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.util.TimeUtils;
import com.aldetor.huixindoctor.widgets.CircleImageView;
import com.aldetor.huixindoctor.widgets.TitleBar;

/**
 * 预约详情页
 */
public class AppointDetailActivity extends BaseActivity implements
		TitleBar.TitleBarListener {

	@Bind(R.id.click_info_ll)
	LinearLayout click_info_ll;
	@Bind(R.id.doctor_picture)
	CircleImageView doctor_picture;

	@Bind(R.id.sdoctor_name)
	TextView sdoctor_name;
	@Bind(R.id.medical_ll)
	View medical_ll;
	@Bind(R.id.medical_click_ll)
	View medical_click_ll;
	@Bind(R.id.operation_name_tv)
	TextView operation_name_tv;
	@Bind(R.id.time_tv)
	TextView time_tv;
	@Bind(R.id.city_tv)
	TextView city_tv;
	@Bind(R.id.hospital_tv)
	TextView hospital_tv;
	@Bind(R.id.note_ll)
	LinearLayout note_ll;
	@Bind(R.id.depict_tv)
	TextView depict_tv;
	@Bind(R.id.cancel_bt)
	Button cancel_bt;
	@Bind(R.id.success_bt)
	Button success_bt;
	@Bind(R.id.plan_bt)
	Button plan_bt;
	@Bind(R.id.content_view)
	View content_view;
	@Bind(R.id.bottom_ll)
	View bottom_ll;
	/* 预约状态：待确认 */
	public static final int STATUS_PENDING = 1;
	/**
	 * showAppoint treats statuses 2, 4 and 5 alike. Any other value, 3 included, hides the bottom
	 * bar.
	 */
	public static final int STATUS_ACCEPTED = 2;
	public static final int STATUS_PLAN_MADE = 4;
	public static final int STATUS_IN_PROGRESS = 5;

	@Bind(R.id.record_tv)
	TextView record_tv;
	@Bind(R.id.record_iv)
	View record_iv;
	/**
	 * These fields are filled by showAppoint. doctorId and caseId stay null until a non-null
	 * appointment has been shown.
	 */
	private String doctorIcon;
	private String doctorId;
	private String doctorName;
	private String caseId;
	private AppointDaoHelper appointDao = new AppointDaoHelper();
	private String appointId;
	@Bind(R.id.patient_name_tv)
	TextView patient_name_tv;// 患者姓名

	/**
	 * Opens the friend details of the appointment's doctor. While doctorId is blank, for example
	 * before anything has loaded, the intent is built but never started, so the tap does nothing.
	 */
	@OnClick(R.id.click_info_ll)
	void openFriendInfo() {
		Intent intent = new Intent(this, FriendDetailActivity.class);
		intent.putExtra("sDocId", doctorId);
		intent.putExtra("isFromAppoint", true);
		if (!StringUtil.isBlank(doctorId)) {
			startActivityAnimated(intent);
		}
	}

	/**
	 * record_tv is made visible only when caseId is non-blank. The blank check here also covers a
	 * tap before any appointment has loaded.
	 */
	@OnClick(R.id.record_tv)
	void openMediclDetail() {
		Intent intent = new Intent(this, MedicalRecordDetailActivity.class);
		intent.putExtra("caseId", caseId);
		intent.putExtra("isFromAppoint", true);
		if (!StringUtil.isBlank(caseId)) {
			startActivityAnimated(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two-argument inflateLayout creates the title bar and then runs loadIntentData,
		// initViews, loadData and bindListeners in that order. So appointId is read before
		// loadData needs it, and titleBar exists when initViews uses it.
		inflateLayout(R.layout.appoint_detail_activity, R.color.qianhui);
	}

	@Override
	public void loadIntentData() {
		appointId = getIntent().getStringExtra("appointId");
	}

	@Override
	public void initViews() {
		titleBar.setTitle("预约详情");
		titleBar.setTitleBarListener(this);
		// Both stay hidden until showAppoint gets a non-null appointment, so the user sees an
		// empty page rather than unfilled fields.
		content_view.setVisibility(View.GONE);
		bottom_ll.setVisibility(View.GONE);
	}

	@Override
	public void loadData() {
		// The stored copy is shown first, with isCache true. If find returns null, showAppoint
		// does nothing and the page stays empty until the request returns.
		showAppoint(appointDao.find(appointId), true);
		showLoading();
		requestAppointDetail();
	}

	@Override
	public void onNetworkRefresh() {
		super.onNetworkRefresh();
		requestAppointDetail();
	}

	/**
	 * On success the server result replaces whatever the cache showed. On failure the screen keeps
	 * its current contents. The loading dialog is hidden either way.
	 */
	private void requestAppointDetail() {
		new AppointDetailRequest(this, appointId)
				.request(new ApiCallback.Callback2<Appoint>() {
					@Override
					public void onResult(Throwable e, Appoint result) {
						if (e == null) {
							showAppoint(result, false);
						}
						hideLoading();
					}
				});

	}

	private void showAppoint(Appoint result, boolean isCache) {
		if (result != null) {
			doctorId = result.getSDocId();
			doctorIcon = result.getSIcon();
			doctorName = result.getSName();
			caseId = result.getCaseId();
			ImageLoader.display(result.getSIcon(), doctor_picture);
			// 医生名字
			sdoctor_name
					.setText(getString(R.string.sdoc_name, result.getSName()));
			operation_name_tv.setText(result.getOperation());
			time_tv.setText(TimeUtils.formatTimestamp(
					result.getAppointmentTime(), "yyyy-MM-dd"));
			city_tv.setText(result.getCity());
			hospital_tv.setText(result.getHospital());
			depict_tv.setText(result.getMark());
			// Status picks the bottom buttons. Pending shows accept and reject; 2, 4 and 5 show
			// only plan_bt; any other value hides the whole bar. For example, status 3 falls to
			// default, so none of the three buttons can be tapped.
			switch (result.getStatus()) {
			case STATUS_PENDING:// 待确认
				bottom_ll.setVisibility(View.VISIBLE);
				success_bt.setVisibility(View.VISIBLE);
				cancel_bt.setVisibility(View.VISIBLE);
				plan_bt.setVisibility(View.GONE);
				break;
			case STATUS_ACCEPTED:
			case STATUS_PLAN_MADE:
			case STATUS_IN_PROGRESS:
				bottom_ll.setVisibility(View.VISIBLE);
				success_bt.setVisibility(View.GONE);
				cancel_bt.setVisibility(View.GONE);
				plan_bt.setVisibility(View.VISIBLE);
				break;
			default:
				bottom_ll.setVisibility(View.GONE);
				break;
			}
			// Marks the unread entry for this appointment id, with the constant "2001", as read.
			// This runs each time an appointment is shown, whether from the cache or the server.
			new UnreadDaoHelper().setReaded(appointId, "2001");
			// The note row appears only when the mark text is non-empty, so an empty description
			// takes no space.
			if (TextUtils.isEmpty(result.getMark())) {
				note_ll.setVisibility(View.GONE);
			} else {
				note_ll.setVisibility(View.VISIBLE);
			}
			// INVISIBLE, unlike GONE, keeps the space of the record link, so the layout does not
			// shift when a case id appears.
			if (StringUtil.isBlank(caseId)) {
				record_iv.setVisibility(View.INVISIBLE);
				record_tv.setVisibility(View.INVISIBLE);
			} else {
				record_iv.setVisibility(View.VISIBLE);
				record_tv.setVisibility(View.VISIBLE);
			}
			patient_name_tv.setText(result.getPatientName());
			content_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindListeners() {
		// plan_bt gets its listener here rather than through ButterKnife. It opens the plan list
		// for the same appointment id.
		plan_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PlanListActivity.class);
				intent.putExtra("appointId", appointId);
				startActivityAnimated(intent);
			}
		});
		cancel_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog callback calls submitHandle(false) only when which is
				// BUTTON_NEGATIVE. Any other button does nothing here.
				ConfirmDialog.show(activity, null, "确认拒绝该预约吗？", "取消", "确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_NEGATIVE) {
									submitHandle(false);
								}
							}
						});
			}
		});
		success_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog.show(activity, null, "确认接受预约吗？", "取消", "确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_NEGATIVE) {
									submitHandle(true);
								}
							}
						});
			}
		});
	}

	/**
	 * handleType is 1 to accept and 2 to reject, and it is sent together with the appointment id.
	 * A showProgress dialog covers the request. On success, showMessage turns that dialog into the
	 * result text, and finishCallback closes the activity once the user confirms. On failure,
	 * hideLoading just removes the dialog, so the buttons stay for another try.
	 */
	private void submitHandle(final boolean accept) {
		int handleType = accept ? 1 : 2;
		showProgress(getString(R.string.commit_now));
		StringRequest sr = new StringRequest(this,
				ApiUrls.handleAppointUrl);
		sr.putParam("handleType", handleType);
		sr.putParam("appointmentId", appointId);
		sr.request(new ApiCallback.Callback2<String>() {
			@Override
			public void onResult(Throwable e, String result) {
				if (e == null) {
					if (accept) {
						AppointDetailActivity.this.showMessage("接受预约成功", finishCallback);
					} else {
						AppointDetailActivity.this.showMessage("已拒绝该预约", finishCallback);
					}
				} else {
					hideLoading();
				}
			}

		});
	}

	/**
	 * Used for both outcomes of submitHandle. finish in BaseActivity also cancels this activity's
	 * requests and plays the back animation.
	 */
	private ActionDialogListener finishCallback = new ActionDialogListener() {

		@Override
		protected void onConfirm() {
			finish();
		}
	};

	@Override
	public void onTitleBarClick(View view, TitleBar.TitleBarButton button) {
		switch (button) {
		case RIGHT:
			break;
		default:
			break;
		}
	}
}
