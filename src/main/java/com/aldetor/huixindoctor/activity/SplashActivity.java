/*
 * Permission handling runs through PermissionHelper. loadData requests the phone-state permission,
 * and onRequestPermissionsResult forwards the system's answer to the helper. The helper's grant
 * callback starts the delayed routing, the active report and the SDK setup. Navigation waits for
 * that callback.
 */
package com.aldetor.huixindoctor.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.ReportActiveRequest;
import com.aldetor.huixindoctor.photo.BitmapUtils;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.DeviceInfo;
import com.aldetor.huixindoctor.util.PermissionCallback;
import com.aldetor.huixindoctor.util.PermissionHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Splash screen: asks for permissions, starts the SDKs and the active report once granted, then
 * routes on (guide, login or home) after two seconds.
 */
public class SplashActivity extends BaseLoginActivity {

    @Bind(R.id.content_view)
    View content_view;
    @Bind(R.id.image_bg)
    ImageView image_bg;

    private PermissionHelper permissionHelper;
    /**
     * Created on the main thread with the activity; it runs the two-second routing task.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.splash_activity, 0, false);
    }

    @Override
    public void loadIntentData() {
    }

    @Override
    public void initViews() {
        image_bg.setImageDrawable(new BitmapDrawable(BitmapUtils.decodeBitmap(this, R.drawable.splash_bg)));
    }

    @Override
    public void loadData() {
        permissionHelper = new PermissionHelper(this);
        permissionHelper.setPermissionCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int permission) {
                // navigateAfterDelay only schedules, so the report and setup calls below run at
                // once, well before routing happens.
                navigateAfterDelay();
                reportActive();
                MobclickAgent.updateOnlineConfig(HuixinApp.getInstance());    // 开启友盟在线参数配置
                AnalyticsConfig.enableEncrypt(true);    // 启用加密
                DeviceInfo.init(HuixinApp.getInstance());
                AppInfo.getInstance(HuixinApp.getInstance());
            }
        });
        permissionHelper.requestPermission(PermissionHelper.REQUEST_PHONE_STATE);
    }

    @Override
    public void bindListeners() {
        // 点击最外层布局，消费掉此事件，避免点击splash页面能跳转至下一页面
        content_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void navigateAfterDelay() {
        // isFinishing guards against routing after the user has already left the splash during the
        // two seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // When the version is current, checkLoginAndRoute from BaseLoginActivity picks
                    // the next screen. Otherwise the intent from buildIntentWithExtras is pointed
                    // at GuideActivity.
                    if (AppUtils.isVersionCurrent()) {
                        checkLoginAndRoute();
                    } else {
                        startActivityAnimated(buildIntentWithExtras().setClass(activity, GuideActivity.class));
                    }
                    // Finished in both branches, so going back from the next screen does not
                    // return here.
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper gets the system's answer only through this call; the permission strings
        // are not passed on.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    private void reportActive() {
        // The response and any error are ignored; nothing waits on this report.
        new ReportActiveRequest(this).request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String response) {

            }
        });
    }
}
