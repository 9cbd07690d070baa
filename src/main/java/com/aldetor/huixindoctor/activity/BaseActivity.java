/*
 * Gives every screen a shared life cycle and shared dialogs. A subclass calls an inflateLayout
 * overload from onCreate; that overload sets the layout, binds views, runs the four abstract hooks
 * in fixed order, and then checks for a push launch. From its first onResume until onDestroy, the
 * activity is registered on the default EventBus. There, FlagHolder events may open the update
 * dialog, and ItemHolder events drive the no-network dialog, toasts and logout. Loading dialogs go
 * through LoadingDialogManager, and finish cancels this activity's HTTP requests and plays a slide
 * animation.
 */
package com.aldetor.huixindoctor.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.model.FlagHolder;
import com.aldetor.huixindoctor.model.ItemHolder;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.dialog.LoadingDialog2;
import com.aldetor.huixindoctor.dialog.LoadingDialogManager;
import com.aldetor.huixindoctor.dialog.NoNetworkDialog;
import com.aldetor.huixindoctor.push.PushClickRouter;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.ToastUtil;
import com.aldetor.huixindoctor.util.UpdateManager;
import com.aldetor.huixindoctor.widgets.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Holds the simple class name of the concrete subclass, such as "AppointDetailActivity".
	 * ItemHolder labels are matched against it.
	 */
	public final String tag = getClass().getSimpleName();
	/**
	 * Set in onCreate so that anonymous listeners in subclasses can pass the activity as a
	 * Context.
	 */
	protected Activity activity;
	/**
	 * Created only when inflateLayout is asked for the base title bar; otherwise it stays null.
	 */
	protected TitleBar titleBar;
	protected View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
	}

	/**
	 * 使状态栏和导航栏透明
	 */
	private void setStatusBarTranslucent() {
		// These flags need KitKat (API 19) or later, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	public void showToast(int resId, int duration) {
		ToastUtil.showToast(this, resId, duration);
	}

	public void showToast(String info, int duration) {
		ToastUtil.showToast(this, info, duration);
	}

	public void showToast(String info) {
		ToastUtil.showToast(this, info);
	}

	public void showToast(int resId) {
		ToastUtil.showToast(this, resId);
	}

	protected View inflateLayout(int resId, int backResId,
			boolean showBaseTitleBar) {
		contentView = getLayoutInflater().inflate(resId, null);
		// A backResId of 0 keeps the layout's own background.
		if (backResId != 0) {
			contentView.setBackgroundColor(getResources().getColor(backResId));
		}
		setContentView(contentView);
		if (showBaseTitleBar) {
			titleBar = new TitleBar(this);
			titleBar.setup("", "", "", 0, 0, 0);
		}
		// 设置布局后再绑定视图
		ButterKnife.bind(this);
		// The hooks run in this order: loadIntentData comes before loadData so request ids are
		// known, initViews comes before loadData so views are prepared before data arrives, and
		// bindListeners comes last. handlePushIntent runs after all of them, so push routing
		// starts only once this screen is built.
		loadIntentData();
		initViews();
		loadData();
		bindListeners();
		handlePushIntent(getIntent());
		return contentView;
	}

	/**
	 * 处理由推送启动时的跳转
	 * 
	 * @param intent
	 */
	public void handlePushIntent(Intent intent) {
		// The flag defaults to false, so an ordinary launch never reaches the router.
		boolean isPushStart = intent
				.getBooleanExtra("is_push_start", false);
		if (isPushStart) {// 如果来自于推送跳转
			PushClickRouter.getInstance().routeClick(this, intent);
		}
	}

	/**
	 * EventBus接收
	 */
	public void onEventMainThread(FlagHolder flag) {
		// Only a force-update flag opens the update dialog. Other flags, and null, are ignored.
		if (flag != null && flag.isForceUpdate()) {
			UpdateManager.showUpdateDialogIfNeeded(this);
		}
	}

	/**
	 * EventBus接收
	 */
	public void onEventMainThread(ItemHolder itemHolder) {
		if (itemHolder != null) {
			if (!tag.equals("HomeActivity")) {// 主页面不做处理
				if (tag.equals(itemHolder.getLabel()) && itemHolder.isEnabled()) {// 只有监听的activity才能做反馈
					// A code of 0 opens the no-network dialog, at most one at a time and never on
					// a finishing activity. A code of 200 dismisses it.
					if (itemHolder.getCode() == 0) {
						if (!isNoNetworkDialogShowing() && !isFinishing()) {
							noNetworkDialog = new NoNetworkDialog(this);
							noNetworkDialog.setListener(noNetworkListener);
							noNetworkDialog.show();
						}
					} else if (itemHolder.getCode() == 200) {
						if (isNoNetworkDialogShowing()) {
							noNetworkDialog.dismiss();
						}
					}
				}
			}
			// Any event that carries a message is toasted, whatever the label. A code of 401 also
			// logs the user out.
			if (!TextUtils.isEmpty(itemHolder.getMessage())) {
				showToast(itemHolder.getMessage());
				if (itemHolder.getCode() == 401) {
					logoutIfLoggedIn();
				}
			}
		}
	}

	/**
	 * Each activity has at most one no-network dialog. A new one is created only when the current
	 * one is not showing.
	 */
	private NoNetworkDialog noNetworkDialog;
	/**
	 * Refresh hands over to onNetworkRefresh, which subclasses override to repeat their request.
	 * Back closes the activity.
	 */
	private NoNetworkDialog.NoNetworkListener noNetworkListener = new NoNetworkDialog.NoNetworkListener() {

		@Override
		public void onRefresh() {
			onNetworkRefresh();
		}

		@Override
		public void onBack() {
			finishWithAnimation();
		}
	};

	private boolean isNoNetworkDialogShowing() {
		return noNetworkDialog != null && noNetworkDialog.isShowing();
	}

	/**
	 * 无网络对话框中点击刷新时回调
	 */
	public void onNetworkRefresh() {
	}

	public abstract void loadIntentData();

	public abstract void initViews();

	public abstract void loadData();

	public abstract void bindListeners();

	/**
	 * These overloads default the background to R.color.qianhui and show the base title bar.
	 */
	protected View inflateLayout(int resId, boolean showBaseTitleBar) {
		return inflateLayout(resId, R.color.qianhui, showBaseTitleBar);
	}

	protected View inflateLayout(int resId) {
		return inflateLayout(resId, R.color.qianhui, true);
	}

	protected View inflateLayout(int resId, int backResId) {
		return inflateLayout(resId, backResId, true);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Does nothing when no one is logged in. Otherwise it clears the account database, logs the
	 * app out, opens the login screen, marks the config as logged out, and cancels all of this
	 * app's notifications.
	 */
	protected void logoutIfLoggedIn() {
		if (ConfigDao.getIsLogin()) {
			AccountDatabaseLoader.clear();
			HuixinApp.getInstance().logout();
			startActivityAnimated(LoginActivity.class);
			ConfigDao.logout();
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.cancelAll();
		}
	}

	/**
	 * 显示loading
	 */
	public void showLoading() {
		showLoading((String) null);
	}

	/**
	 * 显示不可取消的loading
	 */
	public void showLoadingNotCancelable() {
		showLoading();
		setLoadingCancelable(false);
	}

	/**
	 * 显示loading
	 */
	public void showLoading(int resId) {
		showLoading(getString(resId));
	}

	/**
	 * 显示loading
	 */
	public void showLoading(String message) {
		showLoadingDialog(message);
	}

	/**
	 * 设置Loading 是否可以关闭
	 * 
	 * @param cancelable
	 */
	public void setLoadingCancelable(boolean cancelable) {
		LoadingDialogManager.setProgressCancelable(cancelable);
	}

	/**
	 * 显示进度条
	 * 
	 * @param message
	 */
	private void showLoadingDialog(String message) {
		hideKeyboard();
		LoadingDialogManager.showProgressDialog(this, message);
	}

	/**
	 * Holds the dialog from showProgress so that hideLoading and showMessage dismiss the same
	 * instance.
	 */
	protected LoadingDialog2 progressDialog = null;

	/**
	 * Dismisses both kinds of dialog: the showProgress one, without a message, and the one from
	 * showLoading. onPause calls this too, so loading dialogs are dismissed whenever the activity
	 * pauses.
	 */
	synchronized public void hideLoading() {
		LoadingDialogManager.dismissLoading("", progressDialog, false, null);
		LoadingDialogManager.dismissProgressDialog();
	}

	/**
	 * 显示进度框
	 * 
	 * @param text
	 */
	public void showProgress(String text) {
		hideKeyboard();
		progressDialog = LoadingDialogManager.showLoading(this, text);
	}

	/**
	 * Turns the showProgress dialog into a message with the given text and passes the callback on,
	 * as submitHandle does to close its screen. Any showLoading dialog is dismissed as well.
	 */
	public void showMessage(String text, ActionDialogListener callback) {
		LoadingDialogManager.dismissLoading(text, progressDialog, true, callback);
		LoadingDialogManager.dismissProgressDialog();
	}

	public void showMessage(String text) {
		showMessage(text, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the screen, and EventBus rejects a second registration
		// of the same subscriber, so the check comes first.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		hideLoading();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The forward slide comes in from the right; finish plays the mirrored slide back.
	 */
	public void startActivityAnimated(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	public void startActivityAnimated(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	/**
	 * Only logs and calls finish, which already plays the back animation.
	 */
	public void finishWithAnimation() {
		Logger.debug(tag, "finishWithAnimation enter...");
		finish();
	}

	/**
	 * 取消本页面发起的网络请求
	 */
	public void cancelHttpRequests() {
		// Cancels the OkHttp calls that were tagged with this activity. Calls tagged with anything
		// else keep running.
		OkHttpUtils.getInstance().cancelTag(this);
	}

	@Override
	public void finish() {
		// Pending requests tagged with this activity are cancelled before it closes, and the
		// keyboard is hidden first.
		hideKeyboard();
		cancelHttpRequests();
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void startActivityAnimated(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivityAnimated(intent);
	}

	public void startActivityForResultAnimated(Intent it, int requestCode) {
		startActivityAnimated(it, requestCode);
	}

	/**
	 * This is the default bus instance, shared with every other subscriber in the app.
	 */
	protected EventBus eventBus = EventBus.getDefault();

	@Override
	protected void onDestroy() {
		// Unregisters only if onResume registered it, so an activity destroyed before its first
		// resume does not fail here.
		if (eventBus.isRegistered(this)) {
			eventBus.unregister(this);
		}
		super.onDestroy();
	}

}
