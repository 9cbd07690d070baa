/*
 * Holds the string keys that screens use to pass values to each other through Intent extras. It
 * also holds the preference key for the stored version and a few fixed values, such as the image
 * extension. Keys match case-sensitively, so values must be read back through these constants
 * rather than retyped.
 */
package com.aldetor.huixindoctor.util;

/**
 * 描述：各个页面传值
 *
 */
public class ExtraKeys {
    public static final String NEW_FRIENDS_COUNT_KEY = "new_friends_count";
    public static final String ALL_FRIENDS_COUNT_KEY = "all_friends_count";
    public static final String NET_HANDLER_APP_MESSAGE = "net_handler_app_message";

    public static final String MSG_CONTENT_KEY = "MSG_CONTENT";
    public static final String PIC_PATH_KEY = "PIC_PATH";

    public static final String CHAT_ID_KEY = "chatId";

    public static final String DOC_ID_KEY = "sDocId";

    public static final String DOC_NAME_KEY = "SDOC_NAME";

    public static final String DOC_URL_KEY = "SDOC_URL";

    public static final String HXDOC_TYPE = "hxdoc";

    /**
     * 用于启动另一个activity传递的状态
     */
    public static final String IS_EDIT_KEY = "is_edit";

    /**
     * Includes the leading dot, so it is appended straight to a base file name.
     */
    public static final String JPG_EXTENSION = ".jpg";

    public static final String TAB_KEY = "tab";

    /**
     * 版本号信息
     */
    public static final String VERSION_KEY = "version";

    public static final String IS_REPORT_UPDATE_KEY = "isReportUpdate";

    public static final String APPOINT_ID_KEY = "appointId";

    public static final String IS_PUSH_START_KEY = "is_push_start"; // 是否通过推送进入应用程序
    public static final String HOSPITAL_NAME_KEY = "hospitalName";
    public static final String TITLE_NAME_KEY = "titleName";
    public static final String DEPARTMENT_NAME_KEY = "departmentName";
    public static final String SKILL_NAME_KEY = "skillName";

    public static final String HOSPITAL_ID_KEY = "hospitalId";
    public static final String TITLE_ID_KEY = "titleId";
    public static final String DEPARTMENT_ID_KEY = "departmentId";
    public static final String SKILL_ID_KEY = "skillId";
    public static final String ACHIEVEMENT_KEY = "achievement";

    /**
     * AppUtils.openInWebView puts the address under this key for the web view screen.
     */
    public static final String URL_LINK_KEY = "url_link";
    public static final String URL_TITLE_KEY = "url_title";
    public static final String CASE_ID_KEY = "caseId";

    public static final String OBJECT_ID_KEY = "object_id";

    public static final String OBJECT_KEY = "object";

    /**
     * Same string as APPOINT_ID_KEY, so both constants name one extra, and a value stored with
     * either one is read by the other.
     */
    public static final String APPOINT_ID_ALT_KEY = "appointId";

    public static final String MSG_ID_KEY = "msgId";

    public static final String PATIENT_MIN_TIME_KEY = "patient_min_time";

    /**
     * Object用这个key来接收
     **/
    public static final String OBJECT_DATA_KEY = "object_data";

    /**
     * String用这个key来接收
     **/
    public static final String STRING_DATA_KEY = "string_data";

    public static final String TYPE_KEY = "type";

    public static final String STATUS_KEY = "status";
}
