/*
 * Application entry point that sets the static instance other classes use, then initialises image
 * loading, logging, databases, analytics, push registration, sharing and the HTTP client. Storage
 * directories, the logged-in account database and the reset of the running-activity counter are
 * handled only in the main process, recognised by a process name equal to the package name.
 * Lifecycle callbacks keep a static list of created, not yet destroyed activities and persist the
 * number of started activities under AppInfo.EXIST_STATE_KEY, which AppInfo.isAppRunning reads.
 * exitApp and logout use that list to finish every open screen.
 */
package com.aldetor.huixindoctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldetor.huixindoctor.bean.Config;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.model.Filler;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.ApplyDatabaseLoader;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.HttpClientHolder;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.PreferenceUtil;
import com.aldetor.huixindoctor.util.StorageDirs;
import com.aldetor.huixindoctor.wxapi.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class HuixinApp extends Application {
    private final String TAG = HuixinApp.class.getSimpleName();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; it is kept at zero or
     * above.
     */
    private int activityCount = 0;

    /**
     * Static, so it is shared across the process; entries are added on creation and removed on
     * destruction.
     */
    private static List<Activity> activities = new LinkedList<Activity>();

    private static HuixinApp instance;

    public static HuixinApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because AppInfo.getInstance(), called a few lines below, reads
        // it to get a context.
        instance = this;

        // lifecycleCallbacks is a field initialiser, so it already exists when onCreate runs.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ImageLoader.init(this);
        Logger.refresh();
        ApplyDatabaseLoader.init();
        System.out.println(TAG + " onCreate is called... isDebugable=" + AppInfo.getInstance().isDebuggable());

        String processName = getProcessName(this);
        // A null or empty name, or any name other than the package name, marks a secondary
        // process, which skips the setup below.
        if (TextUtils.isEmpty(processName) || !processName.equals(getPackageName())) {
            //非主进程
        } else {

            StorageDirs.ensureDirs();
            Config config = new ConfigDao().findSingleton();
            // The account database is opened only for a stored logged-in user, keyed by that
            // user's id.
            if (config.isLogin()){
                AccountDatabaseLoader.init(config.getCurLoginId());
            }
            // Reset to zero because no activity of this new process has started yet, so a count
            // left by an earlier process cannot make isAppRunning report true.
            PreferenceUtil.putInt(this, AppInfo.EXIST_STATE_KEY, 0);
            Logger.debug(TAG, "onCreate initialised done.");
        }

        // 友盟统计
        MobclickAgent.setSessionContinueMillis(1000 * 30);
        // Automatic duration tracking is off; page timing is reported from onActivityResumed and
        // onActivityPaused instead.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);


        registerPush();
        // wechat
        initWxApi();

        // empty tasks section
        initEmpty();
        HttpClientHolder.init();

    }

    public void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // finish does not destroy an activity at once, so the list is cleared here; later
        // onActivityDestroyed removals then find nothing to remove.
        activities.clear();
        // Posts an empty Filler event on the default EventBus for any subscriber registered there.
        EventBus.getDefault().post(new Filler());
    }

    public void logout(){
        // Screens are closed first; the logout request is then sent with the current doctor id,
        // and its result, success or error, is ignored.
        exitApp();
        StringRequest request = new StringRequest(HuixinApp.getInstance(), ApiUrls.doctorLogoutUrl);
        request.setShowNetworkError(false);
        request.putParam("docId", ConfigDao.getDoctorId());
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String result) {

            }
        });
    }

    public void finishActivitiesExceptHome() {
        for (Activity activity : activities) {
            // Matched by simple class name, so a class named HomeActivity in any package stays
            // open.
            if (!activity.getClass().getSimpleName().equals("HomeActivity")) activity.finish();
        }
        // The whole list is emptied, including the activity that was kept open.
        activities.clear();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    private void initEmpty() {
    }

    private void registerPush(){
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //设置推送回调
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.warn(TAG, "onSuccess :" + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.warn(TAG, "onFailure :" + message + "   s :" + code);
            }
        });
    }

    private void initWxApi(){
        ShareHelper.init();
    }

    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Finds the entry whose pid equals this process id; null is returned when none matches.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }


    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            PreferenceUtil.putInt(AppInfo.EXIST_STATE_KEY, activityCount);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Clamped so extra stop events cannot push the count below zero.
            if (activityCount < 0) {
                activityCount = 0;
            }
            PreferenceUtil.putInt(AppInfo.EXIST_STATE_KEY, activityCount);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    };
}
