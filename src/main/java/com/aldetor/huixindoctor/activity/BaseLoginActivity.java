/*
 * Sends a launching screen on to login, profile editing or home, based on the stored login state
 * or a freshly fetched doctor record. checkLoginAndRoute reads the local Config singleton.
 * fetchDoctorInfo asks the server, routes the same way, and saves the doctor's audit status, id
 * and mobile into Config. Both carry the launch extras over, so a push flag reaches the next
 * screen, and each finishes this activity once it has routed.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;

import com.aldetor.huixindoctor.bean.Config;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetDoctorRequest;
import com.aldetor.huixindoctor.util.Logger;

/**
 * 通过检查是否登录的 activity
 */
public abstract class BaseLoginActivity extends BaseActivity {
	public void checkLoginAndRoute() {
		Config localConfig = new ConfigDao().findSingleton();
		// Either way, this activity finishes after starting the next one.
		if (localConfig.isLogin()) {
			routeByAuditStatus(localConfig.getAuditStatus(), true);
		} else {// 没有登录，直接进入登录界面
			Intent it = buildIntentWithExtras();
			it.setClass(getApplicationContext(), LoginActivity.class);
			startActivityAnimated(it);
		}
		finish();
	}

	/**
	 * 复制启动 Intent 中传递的参数
	 */
	public Intent buildIntentWithExtras() {
		Intent launchIntent = getIntent();
		Intent intent = new Intent();
		// A launch without extras gives an empty intent.
		if (launchIntent != null && launchIntent.getExtras() != null) {
			intent.putExtras(launchIntent.getExtras());
			boolean isPushStart = launchIntent.getBooleanExtra(
					"is_push_start", false);
			Logger.warn(tag, "isPushStart:" + isPushStart);
		}
		return intent;
	}

	private void routeByAuditStatus(int auditStatus, boolean isTest) {
		Intent it = buildIntentWithExtras();
		// Audit status 1 opens EditDoctorInfoActivity, 2 to 4 open HomeActivity, and any other
		// value opens LoginActivity. isTest does not change the target.
		switch (auditStatus) {
		// 进入编辑个人信息页面
		case 1:
			it.setClass(getApplicationContext(), EditDoctorInfoActivity.class);
			break;
		case 2:
			it.setClass(getApplicationContext(), HomeActivity.class);
			break;
		case 3:
			it.setClass(getApplicationContext(), HomeActivity.class);
			break;
		case 4:
			it.setClass(getApplicationContext(), HomeActivity.class);
			break;
		// 其余直接登陆
		default:
			if (isTest) {
				it.setClass(activity, LoginActivity.class);
			} else {
				it.setClass(activity, LoginActivity.class);
			}
			break;
		}
		startActivityAnimated(it);
	}

	private void onLoginSuccess(Doctor doctor) {
		// Routing starts before the Config is saved. The audit status, login id, login flag and
		// mobile are written afterwards.
		routeByAuditStatus(doctor.getAuditStatus(), false);
		ConfigDao dao = new ConfigDao();
		Config localConfig = dao.findSingleton();
		localConfig.setAuditStatus(doctor.getAuditStatus());
		localConfig.setCurLoginId(doctor.getDocId());
		localConfig.setLogin(true);
		localConfig.setCurLoginAccount(doctor.getMobile());
		dao.saveSingleton(localConfig);
		finish();
	}

	public void fetchDoctorInfo() {
		showLoading();
		// The account database is cleared before the request. On failure only the loading dialog
		// goes away: nothing is saved and the activity stays open.
		AccountDatabaseLoader.clear();
		new GetDoctorRequest(this)
				.request(new ApiCallback.Callback2<Doctor>() {
					@Override
					public void onResult(Throwable e, Doctor result) {
						hideLoading();
						if (e == null) {
							onLoginSuccess(result);
						}
					}
				});
	}
}
