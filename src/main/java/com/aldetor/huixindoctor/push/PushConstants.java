/*
 * Shared keys and codes for push handling: intent extra names, the two notification action
 * strings, JSON field names of the payload, target screen names and open types. It holds constants
 * only; PushDistributerService, PushParser and the push log tags read some of them.
 */
package com.aldetor.huixindoctor.push;

/**
 * 定义广播消息
 */
public class PushConstants {

    /**
     * 友盟客户端返回参数中的Key:消息标示
     */
    public static final String KEY_MSG_KEY = "push_key";

    /**
     * 友盟客户端返回参数中的Key:应用跳转数据
     */
    public static final String KEY_DATA = "push_data";

    /**
     * 友盟客户端返回参数中的Key：通知ID
     */
    public static final String KEY_NOTICE_ID = "push_noticeId";

    /**
     * 友盟客户端返回参数中的Key：APP的ID
     */
    public static final String KEY_APP_ID = "push_appId";

    /**
     * Action：点击消息通知操作
     */
    public static final String ACTION_CLICK = "axdoc.pushservice.action.CLICK";

    /**
     * 推送消息的转发标示
     */
    public static final int FLAG_1 = 1;
    /**
     * 推送消息的转发标示
     */
    public static final int FLAG_2 = 2;
    /**
     * 推送消息的转发标示
     */
    public static final int FLAG_4 = 4;

    /**
     * Key for the forwarding flag; FLAG_1, FLAG_2 and FLAG_4 above are its documented values.
     */
    public static final String KEY_FLAG = "flag";

    public static final String KEY_DATA_FIELD = "data";

    // 丰富文本样式
    public static final String KEY_RICH = "rich";
    /**
     * Field names of the rich notification style: its tid, picture and text.
     */
    public static final String KEY_RICH_TID = "rTid";
    public static final String KEY_RICH_PIC = "rPic";
    public static final String KEY_RICH_TXT = "rTxt";

    // 合并样式
    public static final String KEY_MERGE = "merge";
    /**
     * Field names of the merged style, parallel to the rich ones: tid, uri and text.
     */
    public static final String KEY_MERGE_TID = "mTid";
    public static final String KEY_MERGE_URI = "mUri";
    public static final String KEY_MERGE_TXT = "mTxt";

    // 转向的APP
    public static final String TO_CHAT_DETAIL = "TO_CHAT_DETAIL";
    /**
     * Identifiers of the screens a push can point to.
     */
    public static final String TO_NEW_FRIEND_LIST = "TO_NEW_FRIEND_LIST";

    public static final String TO_CASE_DETAIL = "TO_CASE_DETAIL";
    public static final String TO_APPOINT_DETAIL = "TO_APPOINT_DETAIL";

    public static final String TO_SYSTEM_MSG_DETAIL = "TO_SYSTEM_MSG_DETAIL";
    public static final String TO_OPERATION_GUIDE_LIST = "TO_OPERATION_GUIDE_LIST";


    // 服务通知样式
    public static final int TYPE_6 = 6;

    /**
     * PushParser reads KEY_PARAMS as the params object inside the payload's uri object.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_EXT = "ext";
    public static final String OPEN_HOME = "home";
    public static final String OPEN_URL = "openurl";
    public static final String OPEN_START_APP = "startapp";
    public static final String OPEN_BROWSER = "browser";
    public static final String OPEN_CLIENT_UPGRADE = "clientupgrade";

    // 客户端更新
    public static final String KEY_UPGRADE_PARAMS = "upgrade_params";
    /**
     * PushParser reads the target address from this field of the uri params object.
     */
    public static final String KEY_URL = "url";

    // 默认显示消息内容
    public static final String KEY_TIP = "tip";

    // push tag tracker
    public static final String PUSH_TAG = "push";
    public static final String KEY_TAG_FROM = "tagfrom";
    public static final String KEY_TAG_ID = "tagid";

    /**
     * 日志tag前缀常量
     */
    public static final String LOG_PREFIX = "AXDOC_Push_";

    /**
     * 接收App消息处理的广播action
     */
    public static final String KEY_APP_MESSAGE_HANDLER = "push_handler_app_message";

    /**
     * 接收App消息中数据处理的广播action
     */
    public static final String KEY_APP_DATA_HANDLER = "push_handler_app_data";

    /**
     * 业务id
     */
    public static final String KEY_BIZ_ID = "bizId";

    /**
     * Action：删除消息通知操作
     */
    public static final String ACTION_DELETE = "axdoc.pushservice.action.DELETE";

    /**
     * 通知当前点击的通知
     */
    public static final String KEY_CLICK_NOTICE = "push_click_notice";

    /**
     * Field of the uri params holding page parameters as JSON text; PushParser parses that text
     * again for its intent value.
     */
    public static final String KEY_PAGE_PARAMS = "pageParams";

    /**
     * FLAG_V1, FLAG_V2 and FLAG_V4 carry the same values as FLAG_1, FLAG_2 and FLAG_4; 1, 2 and 4
     * each occupy a single distinct bit.
     */
    public static final int FLAG_V1 = 1;

    public static final int FLAG_V2 = 2;

    public static final int FLAG_V4 = 4;

    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;

}
