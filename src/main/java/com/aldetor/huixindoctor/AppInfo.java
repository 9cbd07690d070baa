/*
 * Holds one per-process record of package name, version name, debuggable flag, distribution
 * channel, process id and a random id, read once from the package manager when the singleton is
 * first built. The no-argument getInstance builds it from the HuixinApp instance, so it only works
 * after HuixinApp.onCreate has set that instance. Session id and token are set later by callers
 * and kept in memory only. isAppRunning reads the started-activity count that HuixinApp's
 * lifecycle callbacks write to preferences.
 */
package com.aldetor.huixindoctor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.PreferenceUtil;

import java.util.UUID;

/**
 * 应用程序信息管理
 */
public class AppInfo {

    private static final String TAG = AppInfo.class.getSimpleName();

    public static final String EXIST_STATE_KEY = "curAppExistState";

    private static final String APP_TAG = "Android-SampleApp";

    private Context context;

    private static AppInfo instance;

    private String appName;
    private String packageName;
    private String channel;
    public String sessionId;
    public String token;

    private String uuid;

    private boolean debuggable;

    private String versionName;

    private int pid;
    private ActivityManager activityManager;

    private AppInfo(Context context) {
        this.context = context;
        initAppInfo();
    }

    /**
     * This outer check is not synchronized; it delegates to the overload below, which checks again
     * under the class lock.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            instance = getInstance(HuixinApp.getInstance());
        }
        return instance;
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    private void initAppInfo() {
        try {
            PackageManager pm = context.getPackageManager();
            packageName = context.getPackageName();
            Logger.info("AppInfo", "getPackageName " + packageName);
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // appName is always the fixed tag, not the label declared by the package.
            appName = APP_TAG;
            versionName = packageInfo.versionName;

            // debuggable becomes true only when the FLAG_DEBUGGABLE bit is present in the
            // application flags; otherwise it keeps its default false.
            if ((pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
            Logger.warn(TAG, "AppInfo init mDebuggable=" + debuggable);

            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // The channel is the UMENG_CHANNEL meta-data entry, empty when that key is absent;
                // it stays null when the application has no meta-data at all.
                channel = appInfo.metaData.getString("UMENG_CHANNEL", "");
            }
            Logger.warn(TAG, "mChannels= " + channel);

            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            pid = android.os.Process.myPid();

            // A fresh random id is made each time the singleton is built, so it changes with every
            // new process.
            uuid = UUID.randomUUID().toString();

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, every field not yet assigned keeps its default value.
            Logger.error("AppManager", e.getMessage());
        }
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public int getPid() {return pid;}

    public String getAppName() {return appName;}

    public String getVersionName() {return versionName;}

    public String getPackageName() {
        return packageName;
    }

    public String getChannel() {
        return channel;
    }

    public String getUuid() {
        return uuid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Asks the system for the memory of this process only and returns its total private dirty
     * memory, which the platform reports in kilobytes.
     */
    public long getMemoryUsage() {
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{pid});
        return memoryInfoArray[0].getTotalPrivateDirty();
    }

    public String getFilesPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    public String getCachePath() {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * True while at least one activity has been started and not yet stopped; a missing value reads
     * as 0, giving false.
     */
    public static boolean isAppRunning() {
        int appRunningState = PreferenceUtil.getInt(AppInfo.EXIST_STATE_KEY, 0);
        Logger.warn(TAG, "activityCount:" + appRunningState);
        return appRunningState > 0;
    }
}
