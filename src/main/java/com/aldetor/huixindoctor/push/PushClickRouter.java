/*
 * Routes a tap on a push notification through a chain of screens, one hop per screen. Each screen
 * that receives the click intent calls routeClick with itself and that intent. The router picks
 * the next screen, if any, from the stored push record and the caller's tag. The record is found
 * by the intent's message key and cached with that key in the singleton, so later screens in the
 * chain reuse it without another lookup. The record's open type chooses between in-app screens, a
 * web view or the external browser.
 */
package com.aldetor.huixindoctor.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldetor.huixindoctor.activity.AppointDetailActivity;
import com.aldetor.huixindoctor.activity.BaseActivity;
import com.aldetor.huixindoctor.activity.MedicalRecordDetailActivity;
import com.aldetor.huixindoctor.activity.MyFriendsActivity;
import com.aldetor.huixindoctor.activity.NewFriendActivity;
import com.aldetor.huixindoctor.activity.NoticeDetailActivity;
import com.aldetor.huixindoctor.activity.NoticeListActivity;
import com.aldetor.huixindoctor.activity.PlanListActivity;
import com.aldetor.huixindoctor.bean.account.PushModel;
import com.aldetor.huixindoctor.db.helper.PushDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.message.ChatActivity;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.Logger;

/**
 * 推送点击响应分发器
 */
public class PushClickRouter {
    /**
     * Key of the record held in pendingModel, or empty when nothing is cached; each incoming key
     * is compared with it so that one chain of screens looks the record up only once.
     */
    private String lastMsgKey = "";
    /**
     * Record for lastMsgKey, or null when the key was empty or the lookup found nothing; kept
     * across calls through the singleton.
     */
    private PushModel pendingModel;
    private static PushClickRouter instance;

    private PushClickRouter() {
    }

    /**
     * Synchronized so that two first callers on different threads cannot each create a router and
     * split the cached key and record between them.
     */
    public static synchronized PushClickRouter getInstance() {
        if (instance == null)
            instance = new PushClickRouter();

        return instance;
    }

    /**
     * 路由通知点击
     */
    public void routeClick(BaseActivity base, Intent routeIntent) {
        // The same extra name that PushNotifier.buildClickIntent fills with the message id.
        String msgKey = routeIntent.getStringExtra("push_key");
        Logger.warn(base.tag, "msgKey:" + msgKey);

        // The screens of a chain get the same intent, so they route the same key; an empty or
        // missing key routes nothing.
        if (!TextUtils.isEmpty(msgKey)) {
            // A new key replaces the cache, while a repeated key reuses whatever was found before,
            // including a null result.
            if (!lastMsgKey.equals(msgKey)) {
                lastMsgKey = msgKey;
                // Looked up in the database of the account logged in now, which changes with each login.
                pendingModel = new PushDaoHelper().findByMsgId(msgKey);
            }
        } else {
            // Clearing the key makes a later click carrying a previously seen key look it up
            // again.
            lastMsgKey = "";
            pendingModel = null;
        }

        Logger.warn(base.tag, "pushModel:" + pendingModel);

        if (null != pendingModel) {
            // For "startapp", each intent lists the screen tags that act; any other caller does
            // nothing, which ends the chain at that screen.
            if ("startapp".equals(pendingModel.getOpenType())) {

                if ("TO_CHAT_DETAIL".equals(pendingModel.getIntent())) {
                    if (base.tag.equals("HomeActivity")) {
                        routeIntent.setClass(base, ChatActivity.class);
                        routeIntent.putExtras(pendingModel.getParamsBundle());
                        base.startActivityAnimated(routeIntent);
                    }
                } else if ("TO_NEW_FRIEND_LIST".equals(pendingModel.getIntent())) {
                    // Two hops: home opens the friends list, and the friends list, when it calls
                    // routeClick with the same reused intent, opens the new-friend screen from the
                    // cached record.
                    if (base.tag.equals("HomeActivity")) {
                        routeIntent.setClass(base, MyFriendsActivity.class);
                        base.startActivityAnimated(routeIntent);
                    } else if (base.tag.equals("MyFriendsActivity")) {
                        routeIntent.setClass(base, NewFriendActivity.class);
                        base.startActivityAnimated(routeIntent);
                    }
                } else if ("TO_APPOINT_DETAIL".equals(pendingModel.getIntent())) {
                    if (base.tag.equals("HomeActivity")) {
                        routeIntent.setClass(base, AppointDetailActivity.class);
                        routeIntent.putExtras(pendingModel.getParamsBundle());
                        base.startActivityAnimated(routeIntent);
                    }
                } else if ("TO_SYSTEM_MSG_DETAIL".equals(pendingModel.getIntent())) {
                    if (base.tag.equals("HomeActivity")) {
                        routeIntent.setClass(base, NoticeListActivity.class);
                        base.startActivityAnimated(routeIntent);
                    } else if (base.tag.equals("NoticeListActivity")) {
                        // A missing openType counts as "1" and opens the notice detail; any other
                        // value marks the "msgId" param read under "5001" and opens the "url"
                        // param in a web view.
                        Bundle bundle = pendingModel.getParamsBundle();
                        String openType = bundle.getString("openType", "1");
                        if ("1".equals(openType)) {
                            routeIntent.setClass(base, NoticeDetailActivity.class);
                            routeIntent.putExtras(pendingModel.getParamsBundle());
                            base.startActivityAnimated(routeIntent);
                        } else {
                            String url = bundle.getString("url");
                            UnreadDaoHelper daoHelper = new UnreadDaoHelper();
                            String msgId = bundle.getString("msgId");
                            daoHelper.setReaded(msgId, "5001");
                            AppUtils.openInWebView(base, url);
                        }
                    }
                } else if ("TO_OPERATION_GUIDE_LIST".equals(pendingModel.getIntent())) {

                    // Home opens AppointDetailActivity, and that screen in turn opens
                    // PlanListActivity, each with the record's params as extras.
                    if (base.tag.equals("HomeActivity")) {
                        routeIntent.setClass(base, AppointDetailActivity.class);
                        routeIntent.putExtras(pendingModel.getParamsBundle());
                        base.startActivityAnimated(routeIntent);
                    } else if (base.tag.equals("AppointDetailActivity")) {
                        routeIntent.setClass(base, PlanListActivity.class);
                        routeIntent.putExtras(pendingModel.getParamsBundle());
                        base.startActivityAnimated(routeIntent);
                    }
                } else if ("TO_CASE_DETAIL".equals(pendingModel.getIntent())) {
                    if (base.tag.equals("HomeActivity")) {
                        routeIntent.setClass(base, MedicalRecordDetailActivity.class);
                        routeIntent.putExtras(pendingModel.getParamsBundle());
                        base.startActivityAnimated(routeIntent);
                    }
                }
            } else if ("openurl".equals(pendingModel.getOpenType())) {
                // The openurl and browser cases do not check the caller's tag, so they run on
                // whichever screen calls routeClick with the record cached.
                AppUtils.openInWebView(base, pendingModel.getOpenUri());
            } else if ("browser".equals(pendingModel.getOpenType())) {
                AppUtils.openInBrowser(base, pendingModel.getOpenUri());
            }
        }
    }
}
