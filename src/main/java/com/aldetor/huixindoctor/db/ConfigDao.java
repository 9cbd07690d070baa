/*
 * Stores login configuration in shared preferences under four keys: auto-login flag, current login
 * uid, current login account and audit status. findSingleton reads them into a fresh Config and
 * saveSingleton writes them back in one commit; the static helpers read or reset single keys, and
 * getDoctorId supplies the uid AccountDatabaseLoader uses as its database id.
 */
package com.aldetor.huixindoctor.db;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.bean.Config;
import com.aldetor.huixindoctor.util.PreferenceUtil;

public class ConfigDao {

    private static final String TAG = ConfigDao.class.getSimpleName();
    private static final String IS_AUTO_LOGIN_KEY = "isAutoLogin";
    private static final String CURRENT_LOGIN_UID = "currentLoginUid";
    private static final String CURRENT_LOGIN_ACCOUNT = "curLoginAccount";
    private static final String AUDIT_STATUS = "auditStatus";

    public Config findSingleton() {
        Config config = new Config();
        config.setLogin(PreferenceUtil.getBoolean(HuixinApp.getInstance(), IS_AUTO_LOGIN_KEY));
        config.setCurLoginId(PreferenceUtil.getString(HuixinApp.getInstance(), CURRENT_LOGIN_UID));
        config.setCurLoginAccount(PreferenceUtil.getString(HuixinApp.getInstance(), CURRENT_LOGIN_ACCOUNT));
        config.setAuditStatus(PreferenceUtil.getInt(HuixinApp.getInstance(), AUDIT_STATUS));
        return config;
    }

    public void saveSingleton(Config config) {
        if (config != null) {
            SharedPreferences settings = PreferenceUtil.getPreferences();
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(IS_AUTO_LOGIN_KEY, config.isLogin());
                editor.putString(CURRENT_LOGIN_UID, config.getCurLoginId());
                editor.putString(CURRENT_LOGIN_ACCOUNT, config.getCurLoginAccount());
                editor.putInt(AUDIT_STATUS, config.getAuditStatus());
                // commit writes synchronously, so the values are stored before this method
                // returns.
                editor.commit();
            }
        }
    }

    /**
     * Despite its name, the value goes under the account key, not the uid key, and a null or empty
     * value is ignored so the stored account is kept.
     */
    public void saveLoginId(String loginId) {
        if (!TextUtils.isEmpty(loginId)) {
            PreferenceUtil.putString(CURRENT_LOGIN_ACCOUNT, loginId);
        }
    }

    public static boolean getIsLogin() {
        return PreferenceUtil.getBoolean(IS_AUTO_LOGIN_KEY, false);
    }

    public static String getLoginId() {
        return PreferenceUtil.getString(CURRENT_LOGIN_ACCOUNT, "");
    }

    /**
     * Only the auto-login flag is cleared; the stored uid and account remain, so getDoctorId and
     * getLoginId still return them.
     */
    public static void logout() {
        SharedPreferences.Editor editor = PreferenceUtil.getPreferences().edit();
        editor.putBoolean(IS_AUTO_LOGIN_KEY, false);
        editor.commit();
    }

    public static String getDoctorId() {
        return PreferenceUtil.getString(CURRENT_LOGIN_UID, "");
    }
}
