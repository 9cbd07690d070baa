package com.aldetor.huixindoctor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.aldetor.huixindoctor.HuixinApp;

/**
 * Device facts sent with requests. init reads them once (after the phone-state permission, for
 * IMEI and IMSI); getInstance also works before init, reading them from the application. Values
 * that cannot be read are "".
 */
public class DeviceInfo {

    /**
     * Created lazily; the synchronized methods guard it.
     */
    private static DeviceInfo instance;

    private Context context;
    private String imei = "", imsi = "", clientId = "";
    private int screenWidth, screenHeight;

    private DeviceInfo(Context context) {
        // Holds the application context, so the singleton keeps no Activity alive.
        this.context = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // If the first call throws, imsi is not read either and both stay "".
        try {
            imei = emptyIfNull(tm.getDeviceId());
            imsi = emptyIfNull(tm.getSubscriberId());
        } catch (Exception e) {
            // Without the permission (or on systems that no longer give these ids) they stay "".
        }
        // Read outside the try, because it needs no permission.
        clientId = emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Captured once, in the orientation current at creation.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Replaces any earlier instance, so calling it after the permission is granted reads IMEI and
     * IMSI again.
     */
    public static synchronized void init(Context context) {
        instance = new DeviceInfo(context);
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            // IMEI and IMSI stay "" when the permission is not yet granted.
            init(HuixinApp.getInstance());
        }
        return instance;
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public String getOsType() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMobileBrand() {
        return Build.BRAND;
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * The current connection type ("WIFI", "MOBILE", ...), or "" when offline.
     */
    public String getNetType() {
        // Read on every call, unlike the other values, so it follows connectivity changes.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * The device's Android id; never null.
     */
    public String getClientId() {
        return clientId;
    }
}
